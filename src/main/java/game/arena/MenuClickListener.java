/*
 * Holds a BattleStage; when b runs on its actor, it calls the stage's closePopup.
 */
package game.arena;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class MenuClickListener extends ActorAction {
	final BattleStage level;
	
	MenuClickListener(BattleStage level, Actor actor) {
		super(actor);
		this.level = level;
	}
	
	@Override
	public void b(InputEvent event, float x, float y) {
		level.closePopup();
	}
}
