/*
 * Click handler that saves the player's data and runs the screen's XML export, then passes a new
 * CaveLevel to GameApp.instance.a, so both writes come before the switch.
 */
package app.skilltree;

import app.core.GameApp;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;
import game.arena.CaveLevel;

class ReturnToMenuListener extends ActorAction {
	final SkillTreeScreen screen;

	ReturnToMenuListener(SkillTreeScreen screen, Actor actor) {
		super(actor);
		this.screen = screen;
	}

	@Override
	public void b(InputEvent event, float x, float y) {
		screen.player.save();
		screen.exportXml();
		GameApp.instance.a(new CaveLevel());
	}
}
