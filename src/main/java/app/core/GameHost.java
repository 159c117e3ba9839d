package app.core;

import app.battle.net.ConnectionListener;
import app.battle.net.Session;

import java.util.Map;

/**
 * GameApp keeps the single instance in a static field, and Config reads isOver from it during
 * class initialisation.
 */
public interface GameHost {
	public float getProgress();
	public Session connect(ConnectionListener listener);
	public void setValue(int tag, int value);
	public void setFlag(int tag, int index, boolean enable);
	public void setIntCallback(int tag, IntCallback callback);
	public void setText(int tag, String text);
	public void setData(int tag, Map<String, Object> data);
	public void setBoolCallback(BoolCallback callback);
	public boolean applyFlag(boolean flag);
	public void reset();
	public boolean isReady();
	public boolean isOver();
	public boolean hasSave();
	public void save();
	public void quit();
	public boolean isPaused();
	public void pause();
	public void nextTurn();
	public void resume();

	// The forms the callers use. Defaults delegate where a form means the same as a declared
	// member or as another form; the rest the platform answers itself.

	/** Display aspect (width / height), for the default window width. */
	public float a();
	/** Applies a window of w x h, or full screen. */
	public void a(int width, int height, boolean fullScreen);
	/** Text for the host (tag 0: the preferences dump). */
	public default void a(int tag, String text) { setText(tag, text); }
	/** Native hooks run after each profile load (b, i) and on the first load only (k). */
	public void b();
	public void i();
	public void k();
	/** True: items of rating 0 sell for nothing. */
	public boolean d();

	/** A desktop window: resolution and full-screen options, no touch pause button. */
	public boolean isDesktop();
	public default boolean e() { return isDesktop(); }
	public default boolean isFreeVersion() { return isDesktop(); }

	/** Keys drive the game: key hints are shown, no touch pad. */
	public boolean hasKeyboard();
	public default boolean isKeyboardPlatform() { return hasKeyboard(); }
	public default boolean isEnabled() { return hasKeyboard(); }
	/** Misnamed: true where movement comes from keys (PlayerController). */
	public default boolean isPhone() { return hasKeyboard(); }

	/** A phone or tablet (touch input, no gamepad prompt). */
	public boolean isMobile();
	public default boolean isTouchDevice() { return isMobile(); }

	/** Price rules: fusion x1.4, shop x1.6 with a video slot, skill scrolls x1.7. */
	public boolean isConsole();
	public boolean isHardMode();
	public boolean isPriceBoosted();

	/** Rewarded ads are offered at all (reward button, extra chest, revive). */
	public boolean isAdEnabled();
	public default boolean isAdReady() { return isAdEnabled(); }
	public default boolean isRewardReady() { return isAdEnabled(); }
	public boolean isRatePromptEnabled();
	public void openRating();

	/** A rewarded video is available; true also starts preloading one. */
	public default boolean isRewardVideoReady(boolean load) { return applyFlag(load); }
	public default boolean checkAdReady(boolean load) { return applyFlag(load); }
	public default boolean tryRewardAd(boolean load) { return applyFlag(load); }
	public default boolean isAvailable(boolean load) { return applyFlag(load); }
	public default boolean isAdAvailable(boolean load) { return applyFlag(load); }
	public default boolean isEnabled(boolean load) { return applyFlag(load); }
	public default boolean tryShowAd(boolean load) { return applyFlag(load); }
	/** Plays the video for a placement, then calls the callback to grant the reward. */
	public default void showRewardVideo(int placement, IntCallback callback) { setIntCallback(placement, callback); }
	public default void showAd(int placement, IntCallback callback) { setIntCallback(placement, callback); }
	public default void schedule(int placement, IntCallback callback) { setIntCallback(placement, callback); }
	public default void loadRewardVideo(BoolCallback callback) { setBoolCallback(callback); }

	/** An analytics event. */
	public default void trackEvent(int event, Map<String, ?> data) { setData(event, new java.util.HashMap<String, Object>(data)); }
	public default void logEvent(int event, Map<String, ?> data) { trackEvent(event, data); }
	public default void track(int event, Map<String, ?> data) { trackEvent(event, data); }
	public default void updateAchievement(int index, int progress) { setValue(index, progress); }

	/** PK goes through the host's session (MultiplayerMenuScreen) rather than the LAN screens. */
	public boolean isMultiplayerEnabled();
	public default boolean isConnected() { return isMultiplayerEnabled(); }
	public default Session create(ConnectionListener listener) { return connect(listener); }
	public default void exitGame() { quit(); }
}
