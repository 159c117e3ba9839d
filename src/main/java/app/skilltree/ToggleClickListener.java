package app.skilltree;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Click handler that chooses between two shop actions using the flag fixed at construction: true
 * watches a reward video, false buys the item.
 */
class ToggleClickListener extends ActorAction
{
	final ShopPanel owner;
	final boolean enable;

	ToggleClickListener(ShopPanel o, Actor a, boolean e)
	{
		super(a);
		owner = o;
		enable = e;
	}

	@Override
	public void onClicked(InputEvent e, float x, float y)
	{
		// This listener does not call super.onClicked first, unlike the other ActorAction
		// listeners.
		if (enable) owner.watchRewardVideo();
		else owner.buyItem();
	}
}
