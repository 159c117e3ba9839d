package app.settings.ui;

import app.effect.ActorAction;

/**
 * A listener which equips the selected item.
 */
class ApplyListener extends ActorAction {
    /**
     * Panel whose equipSelected() runs on each click.
     */
    final InventoryPanel screen;

    ApplyListener(InventoryPanel screen, c.a.a.i.a.b_2 actor) {
        super(actor);
        this.screen = screen;
    }

    @Override
    public void b(c.a.a.i.a.f event, float x, float y) {
        // Runs the inherited handling, then equips the item selected in the inventory panel.
        super.b(event, x, y);
        screen.equipSelected();
    }
}
