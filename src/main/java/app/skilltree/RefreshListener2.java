package app.skilltree;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

class RefreshListener2 extends ActorAction {
	final FusionMenu menu;

	RefreshListener2(FusionMenu panel, b_2 actor) {
		super(actor);
		menu = panel;
	}

	@Override
	public void b(f event, float f2, float f3) {
		super.b(event, f2, f3);
		// Skips fusing while a preview is shown, so one fusion cannot start over another.
		if (!menu.previewShown) {
			menu.fuse();
		}
	}
}
