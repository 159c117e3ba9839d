package game.arena;

import app.effect.ActorAction;
import c.a.a.i.a.Actor;
import c.a.a.i.a.InputEvent;

/**
 * Closes the result dialog and runs its close listener.
 */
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
