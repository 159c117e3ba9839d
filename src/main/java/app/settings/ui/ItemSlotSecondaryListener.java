package app.settings.ui;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

/**
 * Click handler that activates its slot on the loadout screen, separate from selecting it.
 */
class ItemSlotSecondaryListener extends ActorAction {
	final LoadoutScreen outer;
	final LoadoutScreen.Slot slot;

	ItemSlotSecondaryListener (LoadoutScreen outer, b_2 actor, LoadoutScreen.Slot slot) {
		super(actor);
		this.outer = outer;
		this.slot = slot;
	}

	@Override
	public void b (f event, float x, float y) {
		super.b(event, x, y);
		outer.activateSlot(slot);
	}
}
