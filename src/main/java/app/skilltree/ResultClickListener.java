package app.skilltree;

import app.effect.ActorAction;
import c.a.a.i.a.b_2;
import c.a.a.i.a.f;

/**
 * Marks the result as shown before closing it, so closing sees the flag set.
 */
class ResultClickListener extends ActorAction
{
	final ShopPanel owner;

	ResultClickListener(ShopPanel o, b_2 a)
	{
		super(a);
		owner = o;
	}

	@Override
	public void onClicked(f e, float x, float y)
	{
		super.onClicked(e, x, y);
		owner.gameScreen.setResultShown(true);
		owner.gameScreen.closeResult();
	}
}
