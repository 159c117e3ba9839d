package app.settings.ui;

/**
 * A listener which selects the next value of the current option.
 */
class NextValueListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {

    final SettingsScreen screen;

    NextValueListener(SettingsScreen options) {
        super();
        this.screen = options;
    }

    @Override
    public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
        // Runs the inherited handling, then steps the currently selected option forward one value.
        super.clicked(event, x, y);
        screen.nextValue();
    }
}
