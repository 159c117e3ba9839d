/*
 * When b runs, it empties and detaches the stage's popup menu, saves player data, then switches to
 * the screen from CampsiteStage.initHud, so progress is stored before leaving.
 */
package game.arena;

import app.core.GameApp;
import app.effect.ActorAction;
import app.core.PlayerData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class RestartClickListener extends ActorAction {
	final BattleStage level;
	
	RestartClickListener(BattleStage level, Actor actor) {
		super(actor);
		this.level = level;
	}
	
	@Override
	public void b(InputEvent event, float x, float y) {
		level.popupMenu.clearChildren();
		level.popupMenu.remove();
		PlayerData.getInstance().save();
		
		GameApp.instance.setScreen(CampsiteStage.initHud());
	}
}
