/*
 * Settings panel with nine option rows, each cycling through a value list by index; edits change
 * only the working indices until they are applied. Arrow images, row clicks, keyboard keys and a
 * gamepad polled on a timer all drive selectOption, incrementOption and decrementOption, and any
 * value change reveals the apply button. applySettings copies the indices into PlayerData, saves,
 * pushes them into Config, sound, input and the display, then tells the close listener whether
 * resolution/fullscreen or language changed. The cancel paths call the listener with false, false.
 */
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
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SettingsPanel extends Group {
	public interface SettingsCloseListener {
		void onClose(boolean resolutionChanged, boolean languageChanged);
	}

	private SettingsCloseListener listener;
    /**
     * These are the quality labels; buildUi shifts them up one step, to MID/HIGH/ULTRA, when
     * GameApp.host.e() is false.
     */
    private String lowText = "LOW";
    private String midText = "MID";
    private String highText = "HIGH";
	/**
	 * Row keys, also used as TextDb keys. Their order fixes the index used in optionValues,
	 * optionIndices and applySettings; for example, index 4 is the language row.
	 */
	private static final String[] OPTION_NAMES = new String[]{
			"RESOLUTION", "FULLSCREEN", "SOUND_EFFECTS", "BACKGROUND_MUSIC",
			"LANGUAGES", "LIGHTS", "VIOLENCE", "VIBRATION", "AUTO_LOCK"};
	/**
	 * Per-row value lists; every row except the language row holds TextDb keys.
	 */
	private String[][] optionValues;
	private PlayerData settings;
	private TextureAtlas uiAtlas;
	private com.badlogic.gdx.scenes.scene2d.ui.Image[][] arrowButtons;
	private Label[] valueLabels;
	private Label[] optionLabels;
	private TextPrompt applyButton;

	/**
	 * Current value index per row; for ON/OFF rows, 0 means ON.
	 */
	private int[] optionIndices;
	/**
	 * Resolution and fullscreen as read at construction, compared in applySettings to set the
	 * first onClose flag.
	 */
	private int savedResolution;
	private boolean savedFullscreen;
	/**
	 * This is the row whose arrows are visible. It starts at 0 and must index a built row, since
	 * selectOption hides the old row's arrows first.
	 */
	private int selectedIndex;
	/**
	 * Seconds left until the gamepad is polled again; it is clamped to 0 and reset to 0.12.
	 */
	private float repeatTimer;
	
	private LabelStyle labelStyle;

	public SettingsPanel(SettingsCloseListener listener) {
		this.listener = listener;
		setSize(820.0f, 500.0f);
		// buildUi must run before any selection or act call, since it creates the arrays they use.
		buildUi();
	}

	/** Row click (SlotSelectListener): selects that row. */
	void selectSlot(int index) {
		selectOption(index);
	}

	private void selectOption(int selectedIndex2) {
		// The old row's arrows are hidden before the index changes, so at most one row shows
		// arrows.
		arrowButtons[selectedIndex][0].setVisible(false);
		arrowButtons[selectedIndex][1].setVisible(false);
		selectedIndex = selectedIndex2;
		arrowButtons[selectedIndex][0].setVisible(true);
		arrowButtons[selectedIndex][1].setVisible(true);
	}

	final void applySettings() {
		// Music state before applying; title music starts only when music goes from off to on.
		boolean musicChanged = settings.musicOn;
		boolean musicOn = false;
		int oldLanguageId = settings.languageId;
		boolean languageChanged;
		settings.resolutionId = optionIndices[0];
		// Toggle rows map index 0 to true.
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
		// violenceId indexes Quality.values() directly, so Quality needs at least as many
		// constants as the violence row has values (four).
		Config.defaultQuality = Quality.values()[settings.violenceId];
		Config.vsync = settings.useBox2dLight;
		Input.setEnabled(settings.joyVibration);
		// Height comes from widthSteps or heightSteps depending on GameApp.host.e(), and width is
		// height times GameApp.host.a(); for example, 720 times 1.5 gives 1080.
		if (GameApp.host.e()) {
			Config.defaultHeight = Config.widthSteps[settings.resolutionId];
		} else {
			Config.defaultHeight = Config.heightSteps[settings.resolutionId];
		}
		Config.defaultWidth = (int) ((float) Config.defaultHeight * GameApp.host.a());
		GameApp.host.a(Config.defaultWidth, Config.defaultHeight, settings.fullScreen);
		// A language change reloads text and rebuilds labels here, so the rows already show the
		// new language when the listener runs.
		if (oldLanguageId != settings.languageId) {
			TextDb.loadLanguage(settings.languageId);
			refreshValueLabels();
			languageChanged = true;
		} else {
			languageChanged = false;
		}
		// Compared with the values saved at construction, not with the previous apply.
		if (savedResolution != settings.resolutionId
				|| savedFullscreen != settings.fullScreen) {
			musicOn = true;
		}
		listener.onClose(musicOn, languageChanged);
	}

	private void buildUi() {
        // Must run before optionValues is built, because that array reads these fields.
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
		labelStyle = new LabelStyle(GameAssets.getInstance().getFont16(), Color.WHITE);
		com.badlogic.gdx.scenes.scene2d.Actor background = new com.badlogic.gdx.scenes.scene2d.ui.Image(uiAtlas.findRegion("listback2"));
		background.setSize(430.0f, 475.0f);
		background.setColor(1.0f, 1.0f, 1.0f, 0.85f);
		background.setPosition(216.0f, 35.0f);
		addActor(background);
		arrowButtons = new com.badlogic.gdx.scenes.scene2d.ui.Image[OPTION_NAMES.length][2];
		optionIndices = new int[OPTION_NAMES.length];
		valueLabels = new Label[OPTION_NAMES.length];
		optionLabels = new Label[OPTION_NAMES.length];
		// Load current settings into the working indices; toggles invert the booleans so that true
		// becomes index 0.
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
			com.badlogic.gdx.scenes.scene2d.Actor background2 = new com.badlogic.gdx.scenes.scene2d.ui.Image(uiAtlas.findRegion("black"));
			background2.setSize(290.0f, 40.0f);
			// Rows are 50 units apart from the top: row 0 is at y 455 and row 8 at y 55.
			background2.setPosition(285.0f, (float) (455 - (i * 50)));
			addActor(background2);
			// Clicking a row's backing selects that row; the labels above it are untouchable, so
			// the click reaches it.
			background2.addListener(new SlotSelectListener(this, i));
			optionLabels[i] = new Label(TextDb.getText(OPTION_NAMES[i]), labelStyle);
			optionLabels[i].setPosition(300.0f, (float) (465 - (i * 50)));
			optionLabels[i].setTouchable(Touchable.disabled);
			addActor(optionLabels[i]);
			// Rows 1 and 7 are greyed when GameApp.host.e() is false, and both value-change
			// methods ignore them then.
			if ((i == 1 || i == 7) && !GameApp.host.e()) {
				optionLabels[i].setColor(Color.GRAY);
			}
			com.badlogic.gdx.scenes.scene2d.ui.Image leftArrow = new com.badlogic.gdx.scenes.scene2d.ui.Image(uiAtlas.findRegion("a1"));
			leftArrow.setPosition(405.0f, (float) (455 - (i * 50)));
			addActor(leftArrow);
			leftArrow.setVisible(false);
			arrowButtons[i][0] = leftArrow;
			leftArrow.addListener(new DetailsListener(this));
			com.badlogic.gdx.scenes.scene2d.ui.Image rightArrow = new com.badlogic.gdx.scenes.scene2d.ui.Image(uiAtlas.findRegion("a2"));
			rightArrow.setPosition(525.0f, (float) (455 - (i * 50)));
			addActor(rightArrow);
			arrowButtons[i][1] = rightArrow;
			rightArrow.setVisible(false);
			rightArrow.addListener(new GridRefreshListener(this));
		}
		refreshValueLabels();
		// selectedIndex is still 0 here, so this hides and re-shows row 0's arrows, leaving them
		// the only visible pair.
		selectOption(0);
		applyButton = new TextPrompt("button", "pada", "_");
		applyButton.setPosition(525.0f, 13.0f);
		applyButton.a(TextDb.getText("APPLY"));
		addActor(applyButton);
		applyButton.addListener(new BuyListener2(this, applyButton));
		// Hidden until a value is changed.
		applyButton.setVisible(false);
	}

	final void incrementOption() {
		// Rows 1 and 7 are locked when GameApp.host.e() is false, leaving both the value and the
		// apply button untouched.
		if ((selectedIndex == 1 || selectedIndex == 7) && !GameApp.host.e()) {
            return;
        }
		int ii = optionIndices[selectedIndex] + 1;
		// Wraps past the last value to 0; for example, an ON/OFF row at index 1 goes back to 0.
		if (ii > optionValues[selectedIndex].length - 1) {
			ii = 0;
		}
		optionIndices[selectedIndex] = ii;
		refreshValueLabels();
		applyButton.setVisible(true);
	}

	final void decrementOption() {
		if ((selectedIndex == 1 || selectedIndex == 7) && !GameApp.host.e()) {
            return;
        }
		int ii = optionIndices[selectedIndex] - 1;
		// Wraps below 0 to the last value; for example, violence at 0 (OFF) becomes 3.
		if (ii < 0) {
			ii = optionValues[selectedIndex].length - 1;
		}
		optionIndices[selectedIndex] = ii;
		refreshValueLabels();
		applyButton.setVisible(true);
	}

	private void refreshValueLabels() {
		for (int i = 0; i < OPTION_NAMES.length; i++) {
			// Old labels are removed before new ones are added, so repeated refreshes don't stack
			// actors; the entry is null only on the first call.
			if (valueLabels[i] != null) {
				valueLabels[i].remove();
			}
            
			// Language names are shown as stored; all other values go through TextDb.
			if (i != 4) {
				valueLabels[i] = new Label(TextDb.getText(optionValues[i][optionIndices[i]]), labelStyle);
			} else {
				valueLabels[i] = new Label(optionValues[i][optionIndices[i]], labelStyle);
			}
            
			// Centred on x 480 by preferred width; for example, a label 60 wide starts at 450.
			valueLabels[i].setPosition(480.0f - (valueLabels[i].getPrefWidth() / 2.0f), (float) (465 - (i * 50)));
			valueLabels[i].setTouchable(Touchable.disabled);
			addActor(valueLabels[i]);
			if ((i == 1 || i == 7) && !GameApp.host.e()) {
				valueLabels[i].setColor(Color.GRAY);
			}
			// Row names are re-read too, so a language change updates them.
			optionLabels[i].setText(TextDb.getText(OPTION_NAMES[i]));
		}
	}

	@Override
	public void act(float dt) {
		super.act(dt);
		// keyboard: W/S or up/down move the selection, A/D or left/right change the value
		if (Gdx.input.isKeyJustPressed(51) || Gdx.input.isKeyJustPressed(19)) {
			int ii = selectedIndex - 1;
			if (ii < 0) {
				ii = OPTION_NAMES.length - 1;
			}
			selectOption(ii);
		} else if (Gdx.input.isKeyJustPressed(47) || Gdx.input.isKeyJustPressed(20)) {
			int ii = selectedIndex + 1;
			if (ii > OPTION_NAMES.length - 1) {
				ii = 0;
			}
			selectOption(ii);
		} else if (Gdx.input.isKeyJustPressed(29) || Gdx.input.isKeyJustPressed(21)) {
			decrementOption();
		} else if (Gdx.input.isKeyJustPressed(32) || Gdx.input.isKeyJustPressed(22)) {
			incrementOption();
		} else if (KeyState.isKeyJustPressed(38) || KeyState.isKeyJustPressed(62) || KeyState.isKeyJustPressed(66)) {
			applySettings();
			return;
		} else if (KeyState.isKeyJustPressed(131)) {
			// Closing here leaves PlayerData as it was, since applySettings is not called.
			listener.onClose(false, false);
			return;
		}
		// gamepad input is polled at most once per repeat interval
		repeatTimer -= dt;
		float f = 0.0f;
		// Clamped at 0 so the poll fires on the first frame at or past the interval.
		repeatTimer = repeatTimer < 0.0f ? 0.0f : repeatTimer;
		boolean controllerActive = Input.isActive();
		if (repeatTimer == 0.0f) {
			// Reset before any input is read, so the interval restarts even when nothing is
			// pressed.
			repeatTimer = 0.12f;
			float dpadX = controllerActive ? Input.getAxis(GamepadButton.DPAD_AXIS_X) : 0.0f;
			if (controllerActive) {
				// Negated so a positive f moves the selection up a row.
				f = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
			}
			// Only one branch runs per poll, and axis values within ±0.4 are ignored.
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
