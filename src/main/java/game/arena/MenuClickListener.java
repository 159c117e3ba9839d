package game.arena;

import app.effect.ActorAction;
import c.a.a.i.a.Actor;
import c.a.a.i.a.InputEvent;

/**
 * Closes the level's popup menu.
 */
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
