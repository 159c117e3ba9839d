package app.settings.ui;

/**
 * A listener which selects the previous value of the current option.
 */
class PreviousValueListener extends c.a.a.i.a.c.f {

    final SettingsScreen screen;

    PreviousValueListener(SettingsScreen options) {
        super();
        this.screen = options;
    }

    @Override
    public void b(c.a.a.i.a.f event, float x, float y) {
        // Runs the inherited handling, then steps the currently selected option back one value.
        super.b(event, x, y);
        screen.previousValue();
    }
}
