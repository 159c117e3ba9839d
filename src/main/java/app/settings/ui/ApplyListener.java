/*
 * After the inherited b handling on its actor runs, calls equipSelected on the inventory panel
 * given at construction, which acts on that panel's current selection.
 */
package app.settings.ui;

import app.effect.ActorAction;

/**
 * A listener which equips the selected item.
 */
class ApplyListener extends ActorAction {
    final InventoryPanel screen;

    ApplyListener(InventoryPanel screen, com.badlogic.gdx.scenes.scene2d.Actor actor) {
        super(actor);
        this.screen = screen;
    }

    @Override
    public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
        super.b(event, x, y);
        screen.equipSelected();
    }
}
