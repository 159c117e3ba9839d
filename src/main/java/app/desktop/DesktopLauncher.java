/*
 * Starts the game in a 1280x768 LWJGL3 window and acts as the GameHost that the game asks about
 * the platform. Most host questions get fixed answers. Tagged values and events go to
 * Gdx.app.debug, and text goes to standard output. One paused flag is set by pause and cleared by
 * resume. The display methods a() and a(int,int,boolean) read or change the window through
 * Gdx.graphics, so they only work once the application is running.
 */
package app.desktop;

import app.battle.net.ConnectionListener;
import app.battle.net.Session;
import app.battle.net.TcpConnection;
import app.core.BoolCallback;
import app.core.GameApp;
import app.core.GameHost;
import app.core.IntCallback;
import app.input.Input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.Map;

/**
 * The desktop start: a window with keyboard play. Ads, rating and the store are not available
 * here; the duel session is the game's own TCP client.
 */
public class DesktopLauncher implements GameHost {

	public static void main(String[] args) {
		// The controller is set before GameApp is built. The Lwjgl3Application constructor then
		// runs the game loop and returns only when the window closes.
		Input.setController(new NoGamepad());
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("roguemu");
		config.setWindowedMode(1280, 768);
		new Lwjgl3Application(new GameApp(new DesktopLauncher()), config);
	}

	/**
	 * Starts false and is changed only by pause and resume.
	 */
	private boolean paused;

	@Override
	public float getProgress() {
		// Reports loading as already complete.
		return 1f;
	}

	@Override
	public Session connect(ConnectionListener listener) {
		// Each call opens a new TcpConnection that reports to the given listener.
		return new TcpConnection(listener);
	}

	@Override
	public void setValue(int tag, int value) {
		// Shown only when the application's log level includes debug output.
		Gdx.app.debug("host", "value " + tag + " = " + value);
	}

	@Override
	public void setFlag(int tag, int index, boolean enable) {
	}

	/** No ads here: the video never plays, so the reward is never granted. */
	@Override
	public void setIntCallback(int tag, IntCallback callback) {
	}

	@Override
	public void setText(int tag, String text) {
		// The tag is ignored and only the text is printed.
		System.out.println(text);
	}

	@Override
	public void setData(int tag, Map<String, Object> data) {
		Gdx.app.debug("host", "event " + tag + " " + data);
	}

	@Override
	public void setBoolCallback(BoolCallback callback) {
		// The callback is answered at once, on the calling thread, with false.
		callback.call(false);
	}

	@Override
	public boolean applyFlag(boolean flag) {
		return false;
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public boolean isOver() {
		return false;
	}

	@Override
	public boolean hasSave() {
		return false;
	}

	@Override
	public void save() {
	}

	@Override
	public void quit() {
		// Asks libGDX to end the loop, so main returns after the current frame.
		Gdx.app.exit();
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void nextTurn() {
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public float a() {
		Graphics.DisplayMode mode = Gdx.graphics.getDisplayMode();
		// The monitor's current mode, not the window size: 1920x1080 gives about 1.78.
		return (float) mode.width / mode.height;
	}

	@Override
	public void a(int width, int height, boolean fullScreen) {
		if (fullScreen) {
			// Full screen takes the monitor's current mode, so width and height are ignored.
			Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
		} else {
			Gdx.graphics.setWindowedMode(width, height);
		}
	}

	@Override
	public void b() {
	}

	@Override
	public void i() {
	}

	@Override
	public void k() {
	}

	/** Agrees with the "Remove" label that isEnabled() puts on an item of rating 0. */
	@Override
	public boolean d() {
		return isEnabled();
	}

	@Override
	public boolean isDesktop() {
		return true;
	}

	@Override
	public boolean hasKeyboard() {
		return true;
	}

	@Override
	public boolean isMobile() {
		return false;
	}

	@Override
	public boolean isConsole() {
		return false;
	}

	@Override
	public boolean isHardMode() {
		return false;
	}

	@Override
	public boolean isPriceBoosted() {
		return false;
	}

	@Override
	public boolean isAdEnabled() {
		return false;
	}

	@Override
	public boolean isRatePromptEnabled() {
		return false;
	}

	@Override
	public void openRating() {
	}

	@Override
	public boolean isMultiplayerEnabled() {
		return false;
	}
}
