package app.skilltree;

import app.effect.ActorAction;
import c.a.a.i.a.b_2;
import c.a.a.i.a.f;

/**
 * Cancel button handler: closes the dialog before telling the listener, so the listener sees it
 * closed.
 */
class CancelClickListener extends ActorAction
{
	final LoginDialog dialog;

	CancelClickListener(LoginDialog d, b_2 a)
	{
		super(a);
		dialog = d;
	}

	@Override
	public void onClicked(f e, float x, float y)
	{
		super.onClicked(e, x, y);
		dialog.T();
		dialog.listener.cancel();
	}
}
