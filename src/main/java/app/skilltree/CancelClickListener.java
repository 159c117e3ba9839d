/*
 * Handles a click on the login dialog's Cancel button: it closes the dialog and tells the dialog's
 * listener, the same as the cancel key in LoginDialog.act.
 */
package app.skilltree;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class CancelClickListener extends ActorAction
{
	final LoginDialog dialog;

	CancelClickListener(LoginDialog d, Actor a)
	{
		super(a);
		dialog = d;
	}

	@Override
	public void onClicked(InputEvent e, float x, float y)
	{
		super.onClicked(e, x, y);
		// The dialog is removed before cancel runs, so the listener sees it already off the stage.
		dialog.remove();
		dialog.listener.cancel();
	}
}
