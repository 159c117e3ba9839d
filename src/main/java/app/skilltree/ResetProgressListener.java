/*
 * Click handler that zeroes slots 0 through 79 of the player's data and rebuilds the tree, passing
 * -1 rather than a single row.
 */
package app.skilltree;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class ResetProgressListener extends ActorAction {
	final SkillTreeScreen screen;

	ResetProgressListener(SkillTreeScreen screen, Actor actor) {
		super(actor);
		this.screen = screen;
	}

	@Override
	public void b(InputEvent event, float x, float y) {
		for (int i = 0; i < 80; i++) {
			screen.player.setSlot(i, 0);
			screen.rebuildTree(-1);
		}
	}
}
