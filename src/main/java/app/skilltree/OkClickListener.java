package app.skilltree;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Click handler for the login dialog's OK button. After the base click handling it calls submit,
 * so a click gets the same length check as the submit keys.
 */
class OkClickListener extends ActorAction
{
	final LoginDialog dialog;

	OkClickListener(LoginDialog d, Actor a)
	{
		super(a);
		dialog = d;
	}

	@Override
	public void onClicked(InputEvent e, float x, float y)
	{
		super.onClicked(e, x, y);
		dialog.submit();
	}
}
