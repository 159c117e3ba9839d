package app.core;

import app.base.BaseGame;

public class GameApp extends BaseGame {
	public static GameApp instance;
	private boolean tock;
	public static GameHost host;

	public GameApp(GameHost host) {
		GameApp.host = host;
	}

	@Override
	public void r() {
		// Set here rather than in the constructor, so SplashScreen's super(GameApp.instance) only
		// works once r has run.
		instance = this;
		LogoAssets.getInstance().loadAssets();
		final LoadStage mainMenuScreen = new LoadStage();
		SplashScreen splashScreen = new SplashScreen(mainMenuScreen);
		a(splashScreen);
	}

	@Override
	public void render() {
		super.render();
		// 每隔一帧调用一次 nextTurn
		if (tock) host.nextTurn();
		tock = !tock;
	}
}
