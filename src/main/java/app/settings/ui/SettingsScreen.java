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
public class SettingsScreen extends c.a.a.i.a.e_2 {

    /**
     * Row order matters: apply(), buildUi() and the e() checks address options by these positions.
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
     * One value list per option row; selectedIndices[i] always indexes into optionValues[i].
     */
    private String[][] optionValues;

    private com.badlogic.gdx.graphics.g2d.p atlas;
    private PlayerData settings;

    private int selected;
    private int[] selectedIndices;

    /**
     * Time left before input is polled again. Starts at zero.
     */
    private float repeatTimer;

    private c.a.a.i.a.b.c_2.a_2 labelStyle;
    private c.a.a.i.a.b.b_2[][] arrowButtons;
    private c.a.a.i.a.b.c_2[] valueLabels;

    private int originalResolution;
    private boolean originalFullscreen;

    private TextPrompt applyButton;

    private c.a.a.i.a.b.c_2[] optionLabels;
    private TextPrompt leaveButton;
    private TextPrompt touchButton;

    private String lowLabel = "LOW";
    private String midLabel = "MID";
    private String highLabel = "HIGH";

    private SettingsScreen.RefreshCallback callback;
    CampsiteStage game;

    public interface RefreshCallback {
        public void onRefresh();
    }

    public SettingsScreen(RefreshCallback callback, CampsiteStage game) {
        super();

        this.callback = callback;
        this.game = game;
        f(820.0f, 500.0f);
        buildUi();
    }

    void selectOption(int option) {
        arrowButtons[selected][0].c(false);
        arrowButtons[selected][1].c(false);
        selected = option;
        arrowButtons[option][0].c(true);
        arrowButtons[option][1].c(true);
    }

    final void apply() {
        boolean oldMusic = settings.musicOn;
        int oldLanguage = settings.languageId;

        // For two-value rows, index 0 means on and 1 means off, so "== 0" reads the row as true.
        settings.resolutionId = selectedIndices[0];
        settings.fullScreen = (selectedIndices[1] == 0);
        settings.soundOn = (selectedIndices[2] == 0);
        settings.musicOn = (selectedIndices[3] == 0);
        settings.languageId = selectedIndices[4];
        settings.useBox2dLight = (selectedIndices[5] == 0);
        settings.violenceId = selectedIndices[6];
        settings.joyVibration = (selectedIndices[7] == 0);
        settings.autoLockEnemy = (selectedIndices[8] == 0);
        settings.save();

        if (!settings.musicOn) {
            SoundPlayer.stopAllMusic();
        } else if (!oldMusic && settings.musicOn) {
            SoundPlayer.playCampsiteMusic();
        }

        // Violence index 0 maps to the first Quality constant; the row has four values, so Quality
        // needs at least four.
        Config.defaultQuality = Quality.values() [settings.violenceId];
        Config.vsync = settings.useBox2dLight;
        Input.setEnabled(settings.joyVibration);
        if (GameApp.host.e()) {
            // The resolution index chooses from a different step table depending on the host's e()
            // result.
            Config.defaultHeight = Config.widthSteps[settings.resolutionId];
        } else {
            Config.defaultHeight = Config.heightSteps[settings.resolutionId];
        }
        // Width is derived from height times the host's a() factor, for example 720 times 1.5
        // gives 1080.
        Config.defaultWidth =
            (int)(Config.defaultHeight * GameApp.host.a());
        GameApp.host.a(
            Config.defaultWidth, Config.defaultHeight,
            settings.fullScreen
        );

        // Labels and buttons are re-texted only when the language actually changed, after the new
        // language has loaded.
        if (oldLanguage != settings.languageId) {
            TextDb.loadLanguage(settings.languageId);
            refreshValueLabels();
            callback.onRefresh();

            leaveButton.a(TextDb.getText("LEAVE_GAME"));
            if (touchButton != null) {
                touchButton.a(TextDb.getText("TOUCH_SETTINGS"));
            }
        }

        // Compares against the values captured when the screen was built, so reverting and
        // applying again does not reload.
        if (originalResolution != settings.resolutionId ||
                originalFullscreen != settings.fullScreen) {
            GameApp.instance.a(CampsiteStage.createPlainHero());
        }

        // Apply is disabled until the next value change enables it again.
        applyButton.c(false);
    }

    private void buildUi() {
        // On hosts for which e() is false, the quality labels shift up one level.
        if (!GameApp.host.e()) {
            lowLabel = "MID";
            midLabel = "HIGH";
            highLabel = "ULTRA";
        }

        // Built after the label swap above so the resolution and violence rows pick up the shifted
        // names.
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
        atlas = GameAssets.getInstance().e("ui.pack");
        labelStyle = new c.a.a.i.a.b.c_2.a_2(
            GameAssets.getInstance().f(), c.a.a.e.b_2.c
        );

        c.a.a.i.a.b_2 backdrop = new c.a.a.i.a.b.b_2(atlas.b("listback2"));
        backdrop.f(570.0f, 480.0f);
        backdrop.d(143.0f, 55.0f);
        b(backdrop);

        // Button that leaves the game.
        leaveButton = new TextPrompt("button2", "padx", "K");
        leaveButton.d(32.0f, 70.0f);
        leaveButton.a(TextDb.getText("LEAVE_GAME"));
        b(leaveButton);
        c.a.a.i.a.b_2 leaveActor = leaveButton;
        leaveActor.b(new BackButtonListener(this, leaveActor));

        if (!GameApp.host.e() && !Input.isActive()) {
            // Touch settings button.
            touchButton = new TextPrompt("button2", "pady", "L");
            touchButton.d(32.0f, 120.0f);
            touchButton.a(TextDb.getText("TOUCH_SETTINGS"));
            b(touchButton);
            c.a.a.i.a.b_2 touchActor = touchButton;
            touchActor.b(new ConfirmButtonListener(this, touchActor));
        }

        applyButton = new TextPrompt("button2", "pada", "J");
        applyButton.a(TextDb.getText("APPLY"));
        applyButton.d(740.0f, 70.0f);
        b(applyButton);
        c.a.a.i.a.b_2 buttonActor = applyButton;
        buttonActor.b(new ApplyButtonListener(this, buttonActor));

        // Starts disabled because nothing has changed yet.
        applyButton.c(false);

        arrowButtons =
            new c.a.a.i.a.b.b_2 [OPTION_KEYS.length][2];

        selectedIndices = new int[OPTION_KEYS.length];
        valueLabels = new c.a.a.i.a.b.c_2[OPTION_KEYS.length];
        optionLabels = new c.a.a.i.a.b.c_2[OPTION_KEYS.length];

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
            c.a.a.i.a.b_2 bar = new c.a.a.i.a.b.b_2(
                atlas.b("black")
            );
            bar.f(290.0f, 40.0f);
            // Rows are spaced 50 units apart from the top, so row 8 sits at y 75.
            int y = 475 - i * 50;
            bar.d(285.0f, (float)y);
            b(bar);
            bar.b(new OptionRowListener(this, i));

            optionLabels[i] = new c.a.a.i.a.b.c_2(
                TextDb.getText(OPTION_KEYS[i]), labelStyle
            );
            optionLabels[i].d(300.0f, (float)(y + 10));
            optionLabels[i].a(c.a.a.i.a.j.disabled);
            b(optionLabels[i]);

            // Fullscreen and vibration labels get the locked colour on hosts for which e() is
            // false.
            if ((i == 1 || i == 7) && !GameApp.host.e()) {
                optionLabels[i].a(c.a.a.e.b_2.e);
            }

            c.a.a.i.a.b.b_2 previousButton =
                new c.a.a.i.a.b.b_2(atlas.b("a1"));
            previousButton.d(405.0f, (float)y);
            b(previousButton);
            previousButton.c(false);
            arrowButtons[i][0] = previousButton;
            previousButton.b(new PreviousValueListener(this));

            c.a.a.i.a.b.b_2 nextButton =
                new c.a.a.i.a.b.b_2(atlas.b("a2"));
            nextButton.d(525.0f, (float)y);
            b(nextButton);
            arrowButtons[i][1] = nextButton;
            nextButton.c(false);
            nextButton.b(new NextValueListener(this));
        }

        // Must come after selectedIndices is filled, because labels are read from it.
        refreshValueLabels();
        // Also enables the arrows of row 0, which were created disabled.
        selectOption(0);
    }

    final void nextValue() {
        // Fullscreen and vibration are locked on hosts for which e() is false.
        if ((selected == 1 || selected == 7) && !GameApp.host.e()) {
            return;
        }

        // Wraps past the last value back to the first.
        int newSelected = selectedIndices[selected] + 1;
        if (newSelected > optionValues[selected].length - 1) {
            newSelected = 0;
        }

        selectedIndices[selected] = newSelected;
        refreshValueLabels();
        applyButton.c(true);
    }

    final void previousValue() {
        // Fullscreen and vibration are locked on hosts for which e() is false.
        if ((selected == 1 || selected == 7) && !GameApp.host.e()) {
            return;
        }

        // Wraps below the first value to the last.
        int newSelected = selectedIndices[selected] - 1;
        if (newSelected < 0) {
            newSelected = optionValues[selected].length - 1;
        }

        selectedIndices[selected] = newSelected;
        refreshValueLabels();
        applyButton.c(true);
    }

    private void refreshValueLabels() {
        for (int i = 0; i < OPTION_KEYS.length; i++) {
            // Each refresh removes the old label and builds a new one, so the width used for
            // centring matches the current text.
            if (valueLabels[i] != null) {
                valueLabels[i].T();
            }

            String text = optionValues[i] [selectedIndices[i]];
            // Row 4 lists language names, which are shown as they are rather than looked up in
            // TextDb.
            if (i != 4) {
                text = TextDb.getText(text);
            }
            valueLabels[i] = new c.a.a.i.a.b.c_2(text, labelStyle);
            // Centres the label on x 480, using the label width from t().
            valueLabels[i].d(
                480.0f - valueLabels[i].t() / 2,
                (float)(485 - i * 50)
            );
            valueLabels[i].a(c.a.a.i.a.j.disabled);
            b(valueLabels[i]);

            // Fullscreen and vibration are shown as locked on hosts for which e() is false.
            if ((i == 1 || i == 7) && !GameApp.host.e()) {
                valueLabels[i].a(c.a.a.e.b_2.e);
            }

            optionLabels[i].a(TextDb.getText(OPTION_KEYS[i]));
        }
    }

    @Override
    public void b(float delta) {
        super.b(delta);
        // The timer counts down to zero and is clamped there; input is read only once it reaches
        // zero.
        repeatTimer -= delta;
        if (repeatTimer < 0.0f) {
            repeatTimer = 0.0f;
        }

        boolean hasPad = Input.isActive();
        if (repeatTimer != 0.0f) {
            return;
        }
        // After any poll, input waits 0.12 seconds, which limits how fast a held key or stick
        // repeats.
        repeatTimer = 0.12f;

        float axisX = 0.0f, axisY = 0.0f;
        if (hasPad) {
            axisX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
            // The Y axis is negated so that a positive value means up.
            axisY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
        }

        // Keyboard: W/S move the selection, A/D change the value, J applies, K leaves.
        if ((hasPad && (axisY > 0.4f || Input.isEnabled())) ||
                c.a.a.f_2.d.b(51)
        ) {
            // Moving up from the first row wraps to the last.
            int newSelected = selected - 1;
            if (newSelected < 0) {
                newSelected = OPTION_KEYS.length - 1;
            }
            selectOption(newSelected);
        }
        else if ((hasPad && (axisY < -0.4f || Input.isMouseLocked())) ||
                c.a.a.f_2.d.b(47)
        ) {
            // Moving down from the last row wraps to the first.
            int newSelected = selected + 1;
            if (newSelected > OPTION_KEYS.length - 1) {
                newSelected = 0;
            }
            selectOption(newSelected);
        }
        else if ((hasPad && (axisX < -0.4f || Input.isAnyPressed())) ||
            c.a.a.f_2.d.b(29)
        ) {
            previousValue();
        }
        else if ((hasPad && (axisX > 0.4f || Input.isConnected())) ||
            c.a.a.f_2.d.b(32)
        ) {
            nextValue();
        }
        else if ((hasPad && Input.isJustPressed(GamepadButton.A)) ||
            c.a.a.f_2.d.b(38)
        ) {
            apply();
        }
        else if ((hasPad && Input.isJustPressed(GamepadButton.X)) ||
            c.a.a.f_2.d.b(39)
        ) {
            // Leaving saves player data but does not apply pending changes.
            PlayerData.getInstance().save();
            GameApp.instance.a(new MainMenuScreen());
        }
    }
}
