package app.skilltree;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

class ResetProgressListener extends ActorAction {
	final SkillTreeScreen screen;

	ResetProgressListener(SkillTreeScreen screen, b_2 actor) {
		super(actor);
		this.screen = screen;
	}

	@Override
	public void b(f event, float x, float y) {
		// Sets each of the 80 slots to zero and rebuilds the tree after every one.
		for (int i = 0; i < 80; i++) {
			screen.player.setSlot(i, 0);
			screen.rebuildTree(-1);
		}
	}
}
