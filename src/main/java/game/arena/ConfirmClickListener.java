/*
 * Attached to the close button; when b runs it dismisses the dialog with the flag set, so the
 * close listener runs.
 */
package game.arena;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class ConfirmClickListener extends ActorAction {
	final ResultDialog dialog;
	
	ConfirmClickListener(ResultDialog dialog, Actor actor) {
		super(actor);
		this.dialog = dialog;
	}
	
	@Override
	public void b(InputEvent event, float x, float y) {
		dialog.dismiss(true);
	}
}
