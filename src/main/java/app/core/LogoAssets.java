/*
 * Eager singleton asset manager that queues only the splash logo texture; loadAssets must run
 * before SplashScreen polls isLoaded.
 */
package app.core;

import app.effect.AssetManager;

public class LogoAssets extends AssetManager {
	private LogoAssets() {}
	private static LogoAssets INSTANCE = new LogoAssets();

	public static LogoAssets getInstance() {
		return INSTANCE;
	}

	public void loadAssets() {
		load("elmentlogo.png", com.badlogic.gdx.graphics.Texture.class);
	}

}
