package app.skilltree;

import app.effect.ActorAction;
import c.a.a.i.a.b_2;
import c.a.a.i.a.f;

/**
 * OK button handler; runs the base click behavior, then submits the login dialog.
 */
class OkClickListener extends ActorAction
{
	final LoginDialog dialog;

	OkClickListener(LoginDialog d, b_2 a)
	{
		super(a);
		dialog = d;
	}

	@Override
	public void onClicked(f e, float x, float y)
	{
		super.onClicked(e, x, y);
		dialog.submit();
	}
}
