package app.skilltree;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.Quality;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;
import c.a.a.f_2;
import c.a.a.e.b_2;
import c.a.a.i.a.e_2;
import c.a.a.i.a.j;
import c.a.a.i.a.b.c_2;
import c.a.a.i.a.b.c_2.a_2;
import com.badlogic.gdx.graphics.g2d.p;

/**
 * Settings screen with nine rows, each cycling through its own value list; nothing is written to
 * PlayerData until applySettings runs.
 */
public class SettingsPanel extends e_2 {
	public interface SettingsCloseListener {
		void onClose(boolean resolutionChanged, boolean languageChanged);
	}

	private SettingsCloseListener listener;
    private String lowText = "LOW";
    private String midText = "MID";
    private String highText = "HIGH";
	/**
	 * Row order here fixes the meaning of each slot in optionIndices, optionValues and the labels,
	 * so all of them must stay in step.
	 */
	private static final String[] OPTION_NAMES = new String[]{
			"RESOLUTION", "FULLSCREEN", "SOUND_EFFECTS", "BACKGROUND_MUSIC",
			"LANGUAGES", "LIGHTS", "VIOLENCE", "VIBRATION", "AUTO_LOCK"};
	private String[][] optionValues;
	private PlayerData settings;
	private p uiAtlas;
	private c.a.a.i.a.b.b_2[][] arrowButtons;
	private c_2[] valueLabels;
	private c_2[] optionLabels;
	private TextPrompt applyButton;

	/**
	 * For ON/OFF rows index 0 means ON and 1 means OFF, so a stored true maps to 0.
	 */
	private int[] optionIndices;
	private int savedResolution;
	private boolean savedFullscreen;
	private int selectedIndex;
	private float repeatTimer;
	
	private a_2 labelStyle;

	public SettingsPanel(SettingsCloseListener listener) {
		this.listener = listener;
		f(820.0f, 500.0f);
		buildUi();
	}

	/**
	 * Turns off the arrows of the old row before moving, so only the selected row ever shows
	 * arrows.
	 */
	private void selectOption(int selectedIndex2) {
		arrowButtons[selectedIndex][0].c(false);
		arrowButtons[selectedIndex][1].c(false);
		selectedIndex = selectedIndex2;
		arrowButtons[selectedIndex][0].c(true);
		arrowButtons[selectedIndex][1].c(true);
	}

	final void applySettings() {
		// Holds the music flag from before the save, so title music restarts only when music goes
		// from off to on.
		boolean musicChanged = settings.musicOn;
		boolean musicOn = false;
		int oldLanguageId = settings.languageId;
		boolean languageChanged;
		settings.resolutionId = optionIndices[0];
		settings.fullScreen = optionIndices[1] == 0;
		settings.soundOn = optionIndices[2] == 0;
		settings.musicOn = optionIndices[3] == 0;
		settings.languageId = optionIndices[4];
		settings.useBox2dLight = optionIndices[5] == 0;
		settings.violenceId = optionIndices[6];
		settings.joyVibration = optionIndices[7] == 0;
		settings.autoLockEnemy = optionIndices[8] == 0;
		settings.save();
		if (!settings.musicOn) {
			SoundPlayer.stopAllMusic();
		} else if (!musicChanged && settings.musicOn) {
			SoundPlayer.playTitleMusic();
		}
		// violenceId indexes Quality.values() directly, so its value list (four entries) must not
		// outgrow that enum.
		Config.defaultQuality = Quality.values()[settings.violenceId];
		Config.vsync = settings.useBox2dLight;
		Input.setEnabled(settings.joyVibration);
		// The resolution index picks from widthSteps or heightSteps depending on host.e(), and
		// width follows from the host aspect ratio.
		if (GameApp.host.e()) {
			Config.defaultHeight = Config.widthSteps[settings.resolutionId];
		} else {
			Config.defaultHeight = Config.heightSteps[settings.resolutionId];
		}
		Config.defaultWidth = (int) ((float) Config.defaultHeight * GameApp.host.a());
		GameApp.host.a(Config.defaultWidth, Config.defaultHeight, settings.fullScreen);
		// A language change reloads the text table and rebuilds the labels so they show in the new
		// language at once.
		if (oldLanguageId != settings.languageId) {
			TextDb.loadLanguage(settings.languageId);
			refreshValueLabels();
			languageChanged = true;
		} else {
			languageChanged = false;
		}
		// Despite its name, musicOn ends up true when resolution or fullscreen differs from the
		// values read when the panel opened.
		if (savedResolution != settings.resolutionId
				|| savedFullscreen != settings.fullScreen) {
			musicOn = true;
		}
		listener.onClose(musicOn, languageChanged);
	}

	private void buildUi() {
        // When host.e() is false the quality names shift up one step, so the same indices read
        // MID/HIGH/ULTRA.
        if (!GameApp.host.e()) {
            lowText = "MID";
            midText = "HIGH";
            highText = "ULTRA";
        }
		optionValues = new String[][]{{lowText, midText, highText}, {"ON", "OFF"}, {"ON", "OFF"}, {"ON", "OFF"}, TextDb.languages, {"ON", "OFF"}, {"OFF", lowText, midText, highText}, {"ON", "OFF"},
                {"ON", "OFF"}};
		settings = PlayerData.getInstance();
		savedResolution = settings.resolutionId;
		savedFullscreen = settings.fullScreen;
		uiAtlas = GameAssets.getInstance().getAtlas("ui.pack");
		labelStyle = new a_2(GameAssets.getInstance().getFont16(), b_2.c);
		c.a.a.i.a.b_2 background = new c.a.a.i.a.b.b_2(uiAtlas.b("listback2"));
		background.f(430.0f, 475.0f);
		background.a(1.0f, 1.0f, 1.0f, 0.85f);
		background.d(216.0f, 35.0f);
		b(background);
		arrowButtons = new c.a.a.i.a.b.b_2[OPTION_NAMES.length][2];
		optionIndices = new int[OPTION_NAMES.length];
		valueLabels = new c_2[OPTION_NAMES.length];
		optionLabels = new c_2[OPTION_NAMES.length];
		optionIndices[0] = settings.resolutionId;
		optionIndices[1] = settings.fullScreen ? 0 : 1;
		optionIndices[2] = settings.soundOn ? 0 : 1;
		optionIndices[3] = settings.musicOn ? 0 : 1;
		optionIndices[4] = settings.languageId;
		optionIndices[5] = settings.useBox2dLight ? 0 : 1;
		optionIndices[6] = settings.violenceId;
		optionIndices[7] = settings.joyVibration ? 0 : 1;
		optionIndices[8] = settings.autoLockEnemy ? 0 : 1;
		for (int i = 0; i < OPTION_NAMES.length; i++) {
			c.a.a.i.a.b_2 background2 = new c.a.a.i.a.b.b_2(uiAtlas.b("black"));
			background2.f(290.0f, 40.0f);
			background2.d(285.0f, (float) (455 - (i * 50)));
			b(background2);
			background2.b(new SlotSelectListener(this, i));
			optionLabels[i] = new c_2(TextDb.getText(OPTION_NAMES[i]), labelStyle);
			optionLabels[i].d(300.0f, (float) (465 - (i * 50)));
			optionLabels[i].a(j.disabled);
			b(optionLabels[i]);
			// Rows 1 and 7 are greyed out when host.e() is false, and the increment and decrement
			// methods ignore them there.
			if ((i == 1 || i == 7) && !GameApp.host.e()) {
				optionLabels[i].a(b_2.e);
			}
			c.a.a.i.a.b.b_2 leftArrow = new c.a.a.i.a.b.b_2(uiAtlas.b("a1"));
			leftArrow.d(405.0f, (float) (455 - (i * 50)));
			b(leftArrow);
			leftArrow.c(false);
			arrowButtons[i][0] = leftArrow;
			leftArrow.b(new DetailsListener(this));
			c.a.a.i.a.b.b_2 rightArrow = new c.a.a.i.a.b.b_2(uiAtlas.b("a2"));
			rightArrow.d(525.0f, (float) (455 - (i * 50)));
			b(rightArrow);
			arrowButtons[i][1] = rightArrow;
			rightArrow.c(false);
			rightArrow.b(new GridRefreshListener(this));
		}
		refreshValueLabels();
		selectOption(0);
		applyButton = new TextPrompt("button", "pada", "_");
		applyButton.d(525.0f, 13.0f);
		applyButton.a(TextDb.getText("APPLY"));
		b(applyButton);
		applyButton.b(new BuyListener2(this, applyButton));
		applyButton.c(false);
	}

	/**
	 * Wraps past the last value back to 0; for example, a three-value row goes 2 → 0.
	 */
	final void incrementOption() {
		if ((selectedIndex == 1 || selectedIndex == 7) && !GameApp.host.e()) {
            return;
        }
		int ii = optionIndices[selectedIndex] + 1;
		if (ii > optionValues[selectedIndex].length - 1) {
			ii = 0;
		}
		optionIndices[selectedIndex] = ii;
		refreshValueLabels();
		applyButton.c(true);
	}

	/**
	 * Wraps below 0 to the last value, so a two-value row goes 0 → 1.
	 */
	final void decrementOption() {
		if ((selectedIndex == 1 || selectedIndex == 7) && !GameApp.host.e()) {
            return;
        }
		int ii = optionIndices[selectedIndex] - 1;
		if (ii < 0) {
			ii = optionValues[selectedIndex].length - 1;
		}
		optionIndices[selectedIndex] = ii;
		refreshValueLabels();
		applyButton.c(true);
	}

	/**
	 * Rebuilds every value label from scratch, removing the old actor first so labels do not stack
	 * up.
	 */
	private void refreshValueLabels() {
		for (int i = 0; i < OPTION_NAMES.length; i++) {
			if (valueLabels[i] != null) {
				valueLabels[i].T();
			}
            
			// Language names are shown as they are, while other values go through the text table.
			if (i != 4) {
				valueLabels[i] = new c_2(TextDb.getText(optionValues[i][optionIndices[i]]), labelStyle);
			} else {
				valueLabels[i] = new c_2(optionValues[i][optionIndices[i]], labelStyle);
			}
            
			// Centres each value around x = 480, between the two arrows.
			valueLabels[i].d(480.0f - (valueLabels[i].t() / 2.0f), (float) (465 - (i * 50)));
			valueLabels[i].a(j.disabled);
			b(valueLabels[i]);
			if ((i == 1 || i == 7) && !GameApp.host.e()) {
				valueLabels[i].a(b_2.e);
			}
			optionLabels[i].a(TextDb.getText(OPTION_NAMES[i]));
		}
	}

	@Override
	public void b(float dt) {
		super.b(dt);
		// keyboard: W/S or up/down move the selection, A/D or left/right change the value
		if (f_2.d.d(51) || f_2.d.d(19)) {
			int ii = selectedIndex - 1;
			if (ii < 0) {
				ii = OPTION_NAMES.length - 1;
			}
			selectOption(ii);
		} else if (f_2.d.d(47) || f_2.d.d(20)) {
			int ii = selectedIndex + 1;
			if (ii > OPTION_NAMES.length - 1) {
				ii = 0;
			}
			selectOption(ii);
		} else if (f_2.d.d(29) || f_2.d.d(21)) {
			decrementOption();
		} else if (f_2.d.d(32) || f_2.d.d(22)) {
			incrementOption();
		} else if (KeyState.isKeyJustPressed(38) || KeyState.isKeyJustPressed(62) || KeyState.isKeyJustPressed(66)) {
			applySettings();
			return;
		} else if (KeyState.isKeyJustPressed(131)) {
			listener.onClose(false, false);
			return;
		}
		// gamepad input is polled at most once per repeat interval
		repeatTimer -= dt;
		float f = 0.0f;
		// Clamped at zero so the timer cannot drift negative across idle frames.
		repeatTimer = repeatTimer < 0.0f ? 0.0f : repeatTimer;
		boolean controllerActive = Input.isActive();
		// Gamepad actions fire at most once every 0.12 s, with stick deflection needing to pass
		// 0.4.
		if (repeatTimer == 0.0f) {
			repeatTimer = 0.12f;
			float dpadX = controllerActive ? Input.getAxis(GamepadButton.DPAD_AXIS_X) : 0.0f;
			if (controllerActive) {
				f = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
			}
			if (controllerActive && (f > 0.4f || Input.isEnabled())) {
				int ii = selectedIndex - 1;
				if (ii < 0) {
					ii = OPTION_NAMES.length - 1;
				}
				selectOption(ii);
			} else if (controllerActive && (f < -0.4f || Input.isMouseLocked())) {
				int ii = selectedIndex + 1;
				if (ii > OPTION_NAMES.length - 1) {
					ii = 0;
				}
				selectOption(ii);
			} else if (controllerActive && (dpadX < -0.4f || Input.isAnyPressed())) {
				decrementOption();
			} else if (controllerActive && (dpadX > 0.4f || Input.isConnected())) {
				incrementOption();
			} else if (controllerActive && (Input.isJustPressed(GamepadButton.A)
					|| Input.isJustPressed(GamepadButton.B)
			        || Input.isJustPressed(GamepadButton.START))) {
				applySettings();
			} else if (controllerActive && Input.isJustPressed(GamepadButton.SELECT)) {
				listener.onClose(false, false);
			}
		}
	}
}
