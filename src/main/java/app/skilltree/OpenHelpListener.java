package app.skilltree;

import app.core.GameApp;
import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;
import game.arena.CampsiteStage;

class OpenHelpListener extends ActorAction {
	final SkillTreeScreen screen;

	OpenHelpListener(SkillTreeScreen screen, b_2 actor) {
		super(actor);
		this.screen = screen;
	}

	/**
	 * Saves the player before switching to the campsite stage.
	 */
	@Override
	public void b(f event, float x, float y) {
		screen.player.save();
		GameApp.instance.a(CampsiteStage.createPlainHero());
	}
}
