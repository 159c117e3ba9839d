package app.core;

import app.base.BaseScreen;

import c.a.a.i.a.i;

public class SplashScreen extends BaseScreen {
	public static int WIDTH = 1280;
	public static int HEIGHT = 768;
	private Callback callback;
	private i stage;
	private boolean started;
	private float timer;

	public SplashScreen(Callback callback) {
		super(GameApp.instance);
		this.callback = callback;
		stage = new i(new com.badlogic.gdx.utils.c.b_2(WIDTH, HEIGHT));
	}

	private void addLogo() {
		// Only called once isLoaded is true, so the texture is available.
		c.a.a.e.p logoTexture = LogoAssets.getInstance().get("elmentlogo.png");
		c.a.a.i.a.b_2 logo = new c.a.a.i.a.b.b_2(logoTexture);
		logo.d((WIDTH - logo.M()) / 2.0f, (HEIGHT - logo.D()) / 2.0f);
		logo.a(c.a.a.i.a.a.a_2.b(c.a.a.i.a.a.a_2.a(0.0f), c.a.a.i.a.a.a_2.c(0.7f)));
		stage.a(logo);
	}

	@Override
	public void a(float delta) {
		// 1. 先确保背景是纯净的白色
		c.a.a.f_2.g.glClear(16384);
		c.a.a.f_2.g.glClearColor(1, 1, 1, 1);
		// The timer starts counting from the first frame, not from when the logo appears, so the
		// 0.3 second wait may already be over at start.
		timer += delta;
		// 2. 检查logo是否已经加载
		if (LogoAssets.getInstance().isLoaded() && !started) {
			started = true;
			// logo加载完成
			addLogo();
			callback.onReady();
		}

		// Nothing is drawn until the logo has loaded.
		if (!started) return;
		// 3. logo加载完成后，更新并绘制
		stage.b(delta);
		stage.s();
		if (timer >= 0.3f) {
			// The return value is ignored, and this call repeats on every frame after the
			// threshold.
			callback.isFinished();
		}
	}

	@Override
	public void a(int width, int height) {}

	@Override
	public void c() {
		super.c();
		stage.i();
	}

	@Override
	public c.a.a.k d() {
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
