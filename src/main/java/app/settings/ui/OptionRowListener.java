package app.settings.ui;

/**
 * A listener which responds to a click on an option row.
 */
class OptionRowListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {

    final SettingsScreen screen;
    final int index;

    /**
     * The row index must be a valid option index, since selectOption uses it to index the arrow
     * button table.
     */
    OptionRowListener(SettingsScreen options, int rowIndex) {
        super();
        this.screen = options;
        this.index = rowIndex;
    }

    @Override
    public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
        // Runs the inherited click handling before moving the selection to this row.
        super.clicked(event, x, y);
        screen.selectOption (index);
    }
}
