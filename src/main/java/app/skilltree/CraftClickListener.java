package app.skilltree;

import app.core.SoundPlayer;
import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Handles the shop refresh button. If the player has enough coins, it pays, counts the refresh,
 * reloads the items, updates both labels and saves. Otherwise it plays the locked sound.
 */
class CraftClickListener extends ActorAction
{
	final ShopPanel owner;

	CraftClickListener(ShopPanel o, Actor a)
	{
		super(a);
		owner = o;
	}

	@Override
	public void onClicked(InputEvent e, float x, float y)
	{
		super.onClicked(e, x, y);
		int coins = owner.playerData.getCoins();
		int cost = owner.freshCost();
		if (coins >= cost)
		{
			owner.playerData.spendCoins(coins - cost);
			// The refresh count goes up before refreshItems and the label updates run.
			owner.playerData.shopFreshTimes++;
			owner.refreshItems();
			owner.updateFreshLabel();
			owner.updateCoinLabel();
			// Saving comes last, so it stores the coin, count and item changes together.
			owner.playerData.save();
		}
		else
		{
			SoundPlayer.playLocked();
		}
	}
}
