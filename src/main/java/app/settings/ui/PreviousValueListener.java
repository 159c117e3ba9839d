package app.settings.ui;

/**
 * A listener which selects the previous value of the current option.
 */
class PreviousValueListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {

    final SettingsScreen screen;

    PreviousValueListener(SettingsScreen options) {
        super();
        this.screen = options;
    }

    @Override
    public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
        // Runs the inherited handling, then steps the currently selected option back one value.
        super.clicked(event, x, y);
        screen.previousValue();
    }
}
