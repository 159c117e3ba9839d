/*
 * When b runs on the resurge button, it asks the host to schedule a ResurgeCallback with argument
 * 4, but only if show was given a callback.
 */
package game.arena;

import app.core.GameApp;
import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class ResurgeClickListener extends ActorAction {
	final ResultDialog dialog;
	
	ResurgeClickListener(ResultDialog dialog, Actor actor) {
		super(actor);
		this.dialog = dialog;
	}
	
	@Override
	public void b(InputEvent event, float x, float y) {
		if (dialog.resultCallback != null)
			GameApp.host.schedule(4, new ResurgeCallback(this));
	}
}
