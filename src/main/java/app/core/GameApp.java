package app.core;

import app.base.BaseGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

public class GameApp extends BaseGame {
	public static GameApp instance;
	private boolean tock;
	public static GameHost host;

	// Some callers name the host Analytics; it is the same object.
	public static GameHost Analytics;

	public GameApp(GameHost host) {
		GameApp.host = host;
		GameApp.Analytics = host;
	}

	public static GameAssets getAssets() {
		return GameAssets.getInstance();
	}

	// Other names callers use for the screen switch (see BaseGame). The queued forms switch at the
	// start of the next frame, after the current frame's updates and contacts have run.
	public void showStage(Screen screen) {
		setScreen(screen);
	}

	public void post(final Screen screen) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				setScreen(screen);
			}
		});
	}

	public void enqueue(Screen screen) {
		post(screen);
	}

	public static class TaskQueue {
		public static void add(Screen screen) {
			instance.post(screen);
		}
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
