/*
 * Callback that moves the shop panel's selected item into the player's inventory, then rebuilds
 * the panel and saves.
 */
package app.skilltree;

import app.core.IntCallback;
import app.core.SoundPlayer;
import app.equipment.EquipmentInstance;

class ItemSelectListener implements IntCallback
{
	final ShopPanel owner;

	ItemSelectListener(ShopPanel o)
	{
		owner = o;
	}

	@Override
	public void call(int index)
	{
		// The item is taken from the panel's selectedIndex, and is cast to EquipmentInstance.
		EquipmentInstance ei = (EquipmentInstance)owner.items.get(owner.selectedIndex);
		owner.playerData.addItem(ei);
		owner.items.remove(ei);
		owner.rebuildSlots();
		// Stats are refreshed after the item is added so that they include it. The save that
		// follows stores the new inventory.
		owner.playerData.refreshStats();
		owner.playerData.save();
		SoundPlayer.playButton();
	}
}
