/*
 * Overrides b to call the parent's version first and then pass the stored slot to the
 * LoadoutScreen's selectSlot; the screen and slot are fixed at construction.
 */
package app.settings.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class ItemSlotListener extends ActorAction {
	final LoadoutScreen outer;
	final LoadoutScreen.Slot slot;

	ItemSlotListener (LoadoutScreen outer, Actor actor, LoadoutScreen.Slot slot) {
		super(actor);
		this.outer = outer;
		this.slot = slot;
	}

	@Override
	public void b (InputEvent event, float x, float y) {
		super.b(event, x, y);
		outer.selectSlot(slot);
	}
}
