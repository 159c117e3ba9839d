/*
 * Shows a logo fading in at the centre of a white screen once its texture has loaded, then reports
 * to a callback. Each frame adds to a timer. On the first frame that LogoAssets reports as loaded,
 * it adds the logo and calls onReady exactly once. After that it updates and draws the stage, and
 * calls isFinished on every frame once the timer has reached 0.3 seconds.
 */
package app.core;

import app.base.BaseScreen;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class SplashScreen extends BaseScreen {
	public static int WIDTH = 1280;
	public static int HEIGHT = 768;
	private Callback callback;
	private Stage stage;
	private boolean started;
	private float timer;

	public SplashScreen(Callback callback) {
		super(GameApp.instance);
		this.callback = callback;
		stage = new Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(WIDTH, HEIGHT));
	}

	private void addLogo() {
		com.badlogic.gdx.graphics.Texture logoTexture = LogoAssets.getInstance().get("elmentlogo.png");
		com.badlogic.gdx.scenes.scene2d.Actor logo = new com.badlogic.gdx.scenes.scene2d.ui.Image(logoTexture);
		// Centres the logo in the 1280x768 virtual space of the stretch viewport; for example, a
		// 256-pixel-wide logo lands at x = (1280 - 256) / 2 = 512.
		logo.setPosition((WIDTH - logo.getWidth()) / 2.0f, (HEIGHT - logo.getHeight()) / 2.0f);
		logo.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0f), com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.7f)));
		stage.addActor(logo);
	}

	@Override
	public void a(float delta) {
		// 1. 先确保背景是纯净的白色
		com.badlogic.gdx.Gdx.gl.glClear(16384);
		com.badlogic.gdx.Gdx.gl.glClearColor(1, 1, 1, 1);
		// The timer counts from the first frame of this screen, not from when the logo appears, so
		// if loading takes longer than 0.3 s, isFinished fires on the first frame the logo is
		// drawn.
		timer += delta;
		// 2. 检查logo是否已经加载
		if (LogoAssets.getInstance().isLoaded() && !started) {
			started = true;
			// logo加载完成
			addLogo();
			callback.onReady();
		}

		// Until the logo is loaded, each frame only clears the screen.
		if (!started) return;
		// 3. logo加载完成后，更新并绘制
		stage.act(delta);
		stage.draw();
		if (timer >= 0.3f) {
			// Its return value is ignored and it is called again on every later frame, so the
			// callback must tolerate repeated calls.
			callback.isFinished();
		}
	}

	@Override
	public void a(int width, int height) {}

	@Override
	public void c() {
		super.c();
		// The stage is disposed after the base cleanup, along with the logo actor it holds.
		stage.dispose();
	}

	@Override
	public com.badlogic.gdx.InputProcessor d() {
		return null;
	}

	@Override
	public void e() {}

	@Override
	public void f() {}

	@Override
	public void h() {}

	public interface Callback {
		boolean isFinished();
		void onReady();
	}

}
