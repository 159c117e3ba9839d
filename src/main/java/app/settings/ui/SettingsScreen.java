/*
 * Builds a nine-row settings panel in which each row holds a pending value index. Clicks on rows
 * and arrows, or keyboard and gamepad input polled in act, change these indices. Changes stay in
 * selectedIndices and reach PlayerData, Config, sound and the display only when apply runs. Apply
 * saves them, reloads text when the language changes and calls GameApp.instance.a when resolution
 * or fullscreen differ from the values read at construction. OPTION_KEYS, optionValues,
 * selectedIndices and the label and arrow arrays must keep the same row order, since all are
 * indexed by the same row number.
 */
package app.settings.ui;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.core.Quality;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import app.skilltree.TextPrompt;
import game.arena.CampsiteStage;

/**
 * A panel which shows the available game settings.
 */
public class SettingsScreen extends com.badlogic.gdx.scenes.scene2d.Group {

    /**
     * Row order is fixed: apply, buildUi and the lock checks on rows 1 and 7 address rows by these
     * positions, and each key is also looked up in TextDb for the row caption.
     */
    private static final String[] OPTION_KEYS = {
        "RESOLUTION",
        "FULLSCREEN",
        "SOUND_EFFECTS",
        "BACKGROUND_MUSIC",
        "LANGUAGES",
        "LIGHTS",
        "VIOLENCE",
        "VIBRATION",
        "AUTO_LOCK"
    };

    /**
     * Value lists per row, filled in buildUi; every entry except those of the language row is a
     * TextDb key that is translated when shown.
     */
    private String[][] optionValues;

    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
    private PlayerData settings;

    /**
     * Row whose arrows are visible, and the row that arrow clicks, keys and the gamepad change.
     */
    private int selected;
    /**
     * Pending value index per row; for the two-value rows index 0 is ON and maps to true. It
     * differs from the stored settings until apply runs.
     */
    private int[] selectedIndices;

    /**
     * Time left before input is polled again. Starts at zero.
     */
    private float repeatTimer;

    private com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle labelStyle;
    private com.badlogic.gdx.scenes.scene2d.ui.Image[][] arrowButtons;
    private com.badlogic.gdx.scenes.scene2d.ui.Label[] valueLabels;

    /**
     * Captured once in buildUi and never updated, so every apply compares against the display mode
     * at construction, not against the previous apply.
     */
    private int originalResolution;
    private boolean originalFullscreen;

    private TextPrompt applyButton;

    private com.badlogic.gdx.scenes.scene2d.ui.Label[] optionLabels;
    private TextPrompt leaveButton;
    private TextPrompt touchButton;

    /**
     * TextDb keys for the three quality levels; buildUi shifts them up one step when host.e() is
     * false, so both the resolution and violence rows then show MID, HIGH and ULTRA.
     */
    private String lowLabel = "LOW";
    private String midLabel = "MID";
    private String highLabel = "HIGH";

    private SettingsScreen.RefreshCallback callback;
    CampsiteStage game;

    public interface RefreshCallback {
        public void onRefresh();
    }

    /** The callback the settings tab passes in; it saves the settings and refreshes the HUD. */
    public interface SetupCallback extends RefreshCallback {
    }

    public SettingsScreen(RefreshCallback callback, CampsiteStage game) {
        super();

        this.callback = callback;
        this.game = game;
        setSize(820.0f, 500.0f);
        buildUi();
    }

    /**
     * Hides the arrows of the current row before showing the new row's arrows, so only one row
     * shows arrows; option must lie between 0 and 8. On the first call from buildUi both rows are
     * 0, so row 0 simply ends up shown.
     */
    void selectOption(int option) {
        arrowButtons[selected][0].setVisible(false);
        arrowButtons[selected][1].setVisible(false);
        selected = option;
        arrowButtons[option][0].setVisible(true);
        arrowButtons[option][1].setVisible(true);
    }

    final void apply() {
        // Old values are read before they are overwritten, so the music and language steps below
        // react only to an actual change.
        boolean oldMusic = settings.musicOn;
        int oldLanguage = settings.languageId;

        settings.resolutionId = selectedIndices[0];
        settings.fullScreen = (selectedIndices[1] == 0);
        settings.soundOn = (selectedIndices[2] == 0);
        settings.musicOn = (selectedIndices[3] == 0);
        settings.languageId = selectedIndices[4];
        settings.useBox2dLight = (selectedIndices[5] == 0);
        settings.violenceId = selectedIndices[6];
        settings.joyVibration = (selectedIndices[7] == 0);
        settings.autoLockEnemy = (selectedIndices[8] == 0);
        // Settings are saved before the audio, display and text side effects that follow.
        settings.save();

        // Music stops whenever it is off and restarts only on an OFF to ON switch, so applying
        // while music is already on leaves the current track playing.
        if (!settings.musicOn) {
            SoundPlayer.stopAllMusic();
        } else if (!oldMusic && settings.musicOn) {
            SoundPlayer.playCampsiteMusic();
        }

        // violenceId runs from 0 to 3 (OFF plus three levels) and picks the Quality constant at
        // that position.
        Config.defaultQuality = Quality.values() [settings.violenceId];
        Config.vsync = settings.useBox2dLight;
        Input.setEnabled(settings.joyVibration);
        // Height is taken from widthSteps when host.e() is true and from heightSteps otherwise,
        // indexed by the resolution row value (0 to 2).
        if (GameApp.host.e()) {
            Config.defaultHeight = Config.widthSteps[settings.resolutionId];
        } else {
            Config.defaultHeight = Config.heightSteps[settings.resolutionId];
        }
        // Width is derived from the height and host.a(), and the cast truncates it; a height of
        // 720 with a factor of 1.5 gives 1080.
        Config.defaultWidth =
            (int)(Config.defaultHeight * GameApp.host.a());
        GameApp.host.a(
            Config.defaultWidth, Config.defaultHeight,
            settings.fullScreen
        );

        // refreshValueLabels re-reads both captions and values from the newly loaded language,
        // while the buttons are relabeled by hand. touchButton is null when buildUi did not create
        // it.
        if (oldLanguage != settings.languageId) {
            TextDb.loadLanguage(settings.languageId);
            refreshValueLabels();
            callback.onRefresh();

            leaveButton.a(TextDb.getText("LEAVE_GAME"));
            if (touchButton != null) {
                touchButton.a(TextDb.getText("TOUCH_SETTINGS"));
            }
        }

        if (originalResolution != settings.resolutionId ||
                originalFullscreen != settings.fullScreen) {
            GameApp.instance.a(CampsiteStage.createPlainHero());
        }

        applyButton.setVisible(false);
    }

    private void buildUi() {
        // Must run before optionValues is built, since the array literal reads these label strings
        // at that point.
        if (!GameApp.host.e()) {
            lowLabel = "MID";
            midLabel = "HIGH";
            highLabel = "ULTRA";
        }

        // Rows 0 and 6 share the quality labels, but row 6 has an extra OFF at index 0, so its
        // indices run from 0 to 3 against 0 to 2 for resolution.
        optionValues = new String[][] {
            {lowLabel, midLabel, highLabel},
            {"ON", "OFF"},
            {"ON", "OFF"},
            {"ON", "OFF"},
            TextDb.languages,
            {"ON", "OFF"},
            {"OFF", lowLabel, midLabel, highLabel},
            {"ON", "OFF"},
            {"ON", "OFF"}
        };

        settings = PlayerData.getInstance();
        originalResolution = settings.resolutionId;
        originalFullscreen = settings.fullScreen;
        atlas = GameAssets.getInstance().get("ui.pack");
        labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(
            GameAssets.getInstance().f(), com.badlogic.gdx.graphics.Color.WHITE
        );

        com.badlogic.gdx.scenes.scene2d.Actor backdrop = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("listback2"));
        backdrop.setSize(570.0f, 480.0f);
        backdrop.setPosition(143.0f, 55.0f);
        addActor(backdrop);

        // Button that leaves the game.
        leaveButton = new TextPrompt("button2", "padx", "K");
        leaveButton.setPosition(32.0f, 70.0f);
        leaveButton.a(TextDb.getText("LEAVE_GAME"));
        addActor(leaveButton);
        com.badlogic.gdx.scenes.scene2d.Actor leaveActor = leaveButton;
        leaveActor.addListener(new BackButtonListener(this, leaveActor));

        // The touch settings button exists only when host.e() is false and no gamepad is active;
        // otherwise touchButton stays null.
        if (!GameApp.host.e() && !Input.isActive()) {
            // Touch settings button.
            touchButton = new TextPrompt("button2", "pady", "L");
            touchButton.setPosition(32.0f, 120.0f);
            touchButton.a(TextDb.getText("TOUCH_SETTINGS"));
            addActor(touchButton);
            com.badlogic.gdx.scenes.scene2d.Actor touchActor = touchButton;
            touchActor.addListener(new ConfirmButtonListener(this, touchActor));
        }

        applyButton = new TextPrompt("button2", "pada", "J");
        applyButton.a(TextDb.getText("APPLY"));
        applyButton.setPosition(740.0f, 70.0f);
        addActor(applyButton);
        com.badlogic.gdx.scenes.scene2d.Actor buttonActor = applyButton;
        buttonActor.addListener(new ApplyButtonListener(this, buttonActor));

        applyButton.setVisible(false);

        arrowButtons =
            new com.badlogic.gdx.scenes.scene2d.ui.Image [OPTION_KEYS.length][2];

        selectedIndices = new int[OPTION_KEYS.length];
        valueLabels = new com.badlogic.gdx.scenes.scene2d.ui.Label[OPTION_KEYS.length];
        optionLabels = new com.badlogic.gdx.scenes.scene2d.ui.Label[OPTION_KEYS.length];

        // Seeds the pending indices from the stored settings, using the same 0-means-true mapping
        // that apply reverses.
        selectedIndices[0] = settings.resolutionId;
        selectedIndices[1] = settings.fullScreen ? 0 : 1;
        selectedIndices[2] = settings.soundOn ? 0 : 1;
        selectedIndices[3] = settings.musicOn ? 0 : 1;
        selectedIndices[4] = settings.languageId;
        selectedIndices[5] = settings.useBox2dLight ? 0 : 1;
        selectedIndices[6] = settings.violenceId;
        selectedIndices[7] = settings.joyVibration ? 0 : 1;
        selectedIndices[8] = settings.autoLockEnemy ? 0 : 1;

        for (int i = 0; i < OPTION_KEYS.length; i++) {
            com.badlogic.gdx.scenes.scene2d.Actor bar = new com.badlogic.gdx.scenes.scene2d.ui.Image(
                atlas.findRegion("black")
            );
            bar.setSize(290.0f, 40.0f);
            // Rows are 50 units apart going down, so row 0 sits at 475 and row 8 at 75. Each black
            // bar is the click target that selects its row.
            int y = 475 - i * 50;
            bar.setPosition(285.0f, (float)y);
            addActor(bar);
            bar.addListener(new OptionRowListener(this, i));

            optionLabels[i] = new com.badlogic.gdx.scenes.scene2d.ui.Label(
                TextDb.getText(OPTION_KEYS[i]), labelStyle
            );
            optionLabels[i].setPosition(300.0f, (float)(y + 10));
            // Captions sit on top of the bar but are not touchable, so clicks reach the bar
            // beneath.
            optionLabels[i].setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            addActor(optionLabels[i]);

            if ((i == 1 || i == 7) && !GameApp.host.e()) {
                optionLabels[i].setColor(com.badlogic.gdx.graphics.Color.GRAY);
            }

            // The arrows at x 405 and x 525 bracket the value centered at 480. Both start hidden
            // until selectOption shows them for one row, and their listeners act on the selected
            // row, not on i.
            com.badlogic.gdx.scenes.scene2d.ui.Image previousButton =
                new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("a1"));
            previousButton.setPosition(405.0f, (float)y);
            addActor(previousButton);
            previousButton.setVisible(false);
            arrowButtons[i][0] = previousButton;
            previousButton.addListener(new PreviousValueListener(this));

            com.badlogic.gdx.scenes.scene2d.ui.Image nextButton =
                new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("a2"));
            nextButton.setPosition(525.0f, (float)y);
            addActor(nextButton);
            arrowButtons[i][1] = nextButton;
            nextButton.setVisible(false);
            nextButton.addListener(new NextValueListener(this));
        }

        // First creation of the value labels; every valueLabels entry is still null here, so
        // nothing is removed.
        refreshValueLabels();
        selectOption(0);
    }

    final void nextValue() {
        // Fullscreen and vibration are locked on hosts for which e() is false.
        if ((selected == 1 || selected == 7) && !GameApp.host.e()) {
            return;
        }

        // Wraps past the last value back to 0; for example, ON/OFF index 1 goes to 0 and violence
        // index 3 goes to OFF.
        int newSelected = selectedIndices[selected] + 1;
        if (newSelected > optionValues[selected].length - 1) {
            newSelected = 0;
        }

        selectedIndices[selected] = newSelected;
        refreshValueLabels();
        // Shown on any change, even one that cycles back to the stored value.
        applyButton.setVisible(true);
    }

    final void previousValue() {
        // Fullscreen and vibration are locked on hosts for which e() is false.
        if ((selected == 1 || selected == 7) && !GameApp.host.e()) {
            return;
        }

        // Wraps below 0 to the last value; for example, resolution index 0 goes to 2.
        int newSelected = selectedIndices[selected] - 1;
        if (newSelected < 0) {
            newSelected = optionValues[selected].length - 1;
        }

        selectedIndices[selected] = newSelected;
        refreshValueLabels();
        applyButton.setVisible(true);
    }

    /**
     * Each label is removed and recreated rather than updated, so its new preferred width can
     * recenter it on x 480; a text 60 units wide sits at x 450. Row 4 shows the language name
     * untranslated.
     */
    private void refreshValueLabels() {
        for (int i = 0; i < OPTION_KEYS.length; i++) {
            if (valueLabels[i] != null) {
                valueLabels[i].remove();
            }

            String text = optionValues[i] [selectedIndices[i]];
            if (i != 4) {
                text = TextDb.getText(text);
            }
            valueLabels[i] = new com.badlogic.gdx.scenes.scene2d.ui.Label(text, labelStyle);
            valueLabels[i].setPosition(
                480.0f - valueLabels[i].getPrefWidth() / 2,
                (float)(485 - i * 50)
            );
            valueLabels[i].setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            addActor(valueLabels[i]);

            // Fullscreen and vibration are shown as locked on hosts for which e() is false.
            if ((i == 1 || i == 7) && !GameApp.host.e()) {
                valueLabels[i].setColor(com.badlogic.gdx.graphics.Color.GRAY);
            }

            // Captions are reset here as well, so a language change also updates the row titles.
            optionLabels[i].setText(TextDb.getText(OPTION_KEYS[i]));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Input is read only on a frame where the clamped timer is zero. The timer is then reset
        // to 0.12 whether or not any input matched, so at most one step happens per 0.12 seconds.
        // The timer starts at zero, so the first frame polls.
        repeatTimer -= delta;
        if (repeatTimer < 0.0f) {
            repeatTimer = 0.0f;
        }

        boolean hasPad = Input.isActive();
        if (repeatTimer != 0.0f) {
            return;
        }
        repeatTimer = 0.12f;

        float axisX = 0.0f, axisY = 0.0f;
        if (hasPad) {
            axisX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
            // The Y axis is negated so that a positive value moves the selection up, to the lower
            // row index.
            axisY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
        }

        // Keyboard: W/S move the selection, A/D change the value, J applies, K leaves.
        if ((hasPad && (axisY > 0.4f || Input.isEnabled())) ||
                com.badlogic.gdx.Gdx.input.isKeyPressed(51)
        ) {
            // The branches are exclusive and checked in order, so only the first matching input
            // acts per poll, and axis values within 0.4 of center are ignored. Moving up from row
            // 0 wraps to row 8.
            int newSelected = selected - 1;
            if (newSelected < 0) {
                newSelected = OPTION_KEYS.length - 1;
            }
            selectOption(newSelected);
        }
        else if ((hasPad && (axisY < -0.4f || Input.isMouseLocked())) ||
                com.badlogic.gdx.Gdx.input.isKeyPressed(47)
        ) {
            // Moving down from row 8 wraps to row 0.
            int newSelected = selected + 1;
            if (newSelected > OPTION_KEYS.length - 1) {
                newSelected = 0;
            }
            selectOption(newSelected);
        }
        else if ((hasPad && (axisX < -0.4f || Input.isAnyPressed())) ||
            com.badlogic.gdx.Gdx.input.isKeyPressed(29)
        ) {
            previousValue();
        }
        else if ((hasPad && (axisX > 0.4f || Input.isConnected())) ||
            com.badlogic.gdx.Gdx.input.isKeyPressed(32)
        ) {
            nextValue();
        }
        else if ((hasPad && Input.isJustPressed(GamepadButton.A)) ||
            com.badlogic.gdx.Gdx.input.isKeyPressed(38)
        ) {
            // Reached even while the Apply prompt is hidden.
            apply();
        }
        else if ((hasPad && Input.isJustPressed(GamepadButton.X)) ||
            com.badlogic.gdx.Gdx.input.isKeyPressed(39)
        ) {
            // Saves the stored PlayerData, not selectedIndices, so changes that were never applied
            // are dropped before GameApp.instance.a switches to a new MainMenuScreen.
            PlayerData.getInstance().save();
            GameApp.instance.a(new MainMenuScreen());
        }
    }
}
