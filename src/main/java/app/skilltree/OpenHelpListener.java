/*
 * Click handler that saves the player's data before passing a stage from
 * CampsiteStage.createPlainHero to GameApp.instance.a, so tree progress is written first.
 */
package app.skilltree;

import app.core.GameApp;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;
import game.arena.CampsiteStage;

class OpenHelpListener extends ActorAction {
	final SkillTreeScreen screen;

	OpenHelpListener(SkillTreeScreen screen, Actor actor) {
		super(actor);
		this.screen = screen;
	}

	@Override
	public void b(InputEvent event, float x, float y) {
		screen.player.save();
		GameApp.instance.a(CampsiteStage.createPlainHero());
	}
}
