package app.settings.ui;

/**
 * A listener which selects the next value of the current option.
 */
class NextValueListener extends c.a.a.i.a.c.f {

    final SettingsScreen screen;

    NextValueListener(SettingsScreen options) {
        super();
        this.screen = options;
    }

    @Override
    public void b(c.a.a.i.a.f event, float x, float y) {
        // Runs the inherited handling, then steps the currently selected option forward one value.
        super.b(event, x, y);
        screen.nextValue();
    }
}
