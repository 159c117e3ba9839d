/*
 * Same shape as ItemSlotListener, but after the parent's b it hands the stored slot to
 * activateSlot instead of selectSlot; the screen and slot are fixed at construction.
 */
package app.settings.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class ItemSlotSecondaryListener extends ActorAction {
	final LoadoutScreen outer;
	final LoadoutScreen.Slot slot;

	ItemSlotSecondaryListener (LoadoutScreen outer, Actor actor, LoadoutScreen.Slot slot) {
		super(actor);
		this.outer = outer;
		this.slot = slot;
	}

	@Override
	public void b (InputEvent event, float x, float y) {
		super.b(event, x, y);
		outer.activateSlot(slot);
	}
}
