package app.settings.ui;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

/**
 * Click handler that makes its slot the selected slot on the loadout screen.
 */
class ItemSlotListener extends ActorAction {
	final LoadoutScreen outer;
	final LoadoutScreen.Slot slot;

	ItemSlotListener (LoadoutScreen outer, b_2 actor, LoadoutScreen.Slot slot) {
		super(actor);
		this.outer = outer;
		this.slot = slot;
	}

	@Override
	public void b (f event, float x, float y) {
		super.b(event, x, y);
		outer.selectSlot(slot);
	}
}
