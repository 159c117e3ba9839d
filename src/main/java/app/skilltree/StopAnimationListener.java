package app.skilltree;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

class StopAnimationListener extends ActorAction {
	final FusionMenu menu;

	StopAnimationListener(FusionMenu panel, b_2 actor) {
		super(actor);
		menu = panel;
	}

	/**
	 * Runs the base action first, then calls G() on the menu host.
	 */
	@Override
	public void b(f event, float f2, float f3) {
		super.b(event, f2, f3);
		menu.host.G();
	}
}
