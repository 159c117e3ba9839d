package app.settings.ui;

import app.effect.ActorAction;

/**
 * A listener which unequips the selected item.
 */
class NextValueButtonListener extends ActorAction {

    /**
     * Panel whose unequipSelected() runs on each click.
     */
    final InventoryPanel screen;

    NextValueButtonListener(InventoryPanel screen, c.a.a.i.a.b_2 actor) {
        super(actor);
        this.screen = screen;
    }

    @Override
    public void b(c.a.a.i.a.f event, float x, float y) {
        // Runs the inherited handling, then unequips the selected item.
        super.b(event, x, y);
        screen.unequipSelected();
    }
}
