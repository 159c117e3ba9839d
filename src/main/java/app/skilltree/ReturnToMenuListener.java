package app.skilltree;

import app.core.GameApp;
import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;
import game.arena.CaveLevel;

class ReturnToMenuListener extends ActorAction {
	final SkillTreeScreen screen;

	ReturnToMenuListener(SkillTreeScreen screen, b_2 actor) {
		super(actor);
		this.screen = screen;
	}

	/**
	 * Saves player data and exports the XML before switching, since leaving the screen drops it.
	 */
	@Override
	public void b(f event, float x, float y) {
		screen.player.save();
		screen.exportXml();
		GameApp.instance.a(new CaveLevel());
	}
}
