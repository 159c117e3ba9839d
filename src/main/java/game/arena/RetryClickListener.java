/*
 * When b runs, it resets MapScreen state on a fresh instance and switches to a new MapScreen, the
 * same path ResultDialog takes for its J or Escape shortcut.
 */
package game.arena;

import app.core.GameApp;
import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class RetryClickListener extends ActorAction {
	final ResultDialog dialog;
	
	RetryClickListener(ResultDialog dialog, Actor actor) {
		super(actor);
		this.dialog = dialog;
	}
	
	@Override
	public void b(InputEvent event, float x, float y) {
		MapScreen.resetState(MapScreen.createInstance());
		
		GameApp.instance.setScreen(new MapScreen());
	}
}
