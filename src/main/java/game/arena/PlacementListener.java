package game.arena;

import app.skilltree.SkillTreeGroup;

import c.a.a.i.a.e_2;

//popup menu handler
class PlacementListener implements SkillTreeGroup.SelectListener {
	final BattleStage world;
	e_2 actor;

	PlacementListener(BattleStage world) {
		this.world = world;
	}

	@Override
	public void onDismiss() {
		// Only removes the actor if it still sits in this stage's popup menu, so a stale or
		// reparented actor is left alone.
		if (this.actor != null && this.actor.G() == this.world.popupMenu) {
			this.actor.T();
		}
	}

	@Override
	public void onSelect(e_2 actor) {
		this.actor = actor;
		// Centres the actor on screen from its own width and height, e.g. a 200-wide actor on an
		// 800-wide screen sits at x 300.
		actor.d((this.world.screenWidth - actor.M()) / 2, (this.world.screenHeight - actor.D()) / 2);
		this.world.popupMenu.b(actor);
	}

}
