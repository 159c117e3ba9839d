package app.skilltree;

import app.effect.ActorAction;
import c.a.a.i.a.b_2;
import c.a.a.i.a.f;

/**
 * One listener class serves two buttons; the flag chooses the reward video or a purchase.
 */
class ToggleClickListener extends ActorAction
{
	final ShopPanel owner;
	final boolean enable;

	ToggleClickListener(ShopPanel o, b_2 a, boolean e)
	{
		super(a);
		owner = o;
		enable = e;
	}

	@Override
	public void onClicked(f e, float x, float y)
	{
		// Unlike the other listeners, the base click behavior is not called here.
		if (enable) owner.watchRewardVideo();
		else owner.buyItem();
	}
}
