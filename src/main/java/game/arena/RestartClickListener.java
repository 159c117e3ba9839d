package game.arena;

import app.core.GameApp;
import app.effect.ActorAction;
import app.core.PlayerData;
import c.a.a.i.a.Actor;
import c.a.a.i.a.InputEvent;

/**
 * Closes the popup, saves progress and returns to the camp.
 */
class RestartClickListener extends ActorAction {
	final BattleStage level;
	
	RestartClickListener(BattleStage level, Actor actor) {
		super(actor);
		this.level = level;
	}
	
	@Override
	public void b(InputEvent event, float x, float y) {
		level.popupMenu.X();
		level.popupMenu.T();
		// The save runs before the screen changes, so progress is stored before the level is left.
		PlayerData.getInstance().save();
		
		GameApp.instance.setScreen(CampsiteStage.initHud());
	}
}
