/*
 * Reward-video callback that, whatever value it receives, puts the chest into OPENING so its next
 * updates spawn the loot.
 */
package app.dungeon.map;

import app.core.IntCallback;

class ChestOpenAction implements IntCallback {

    final ChestCallback callback;
    
    ChestOpenAction(ChestCallback owner)
    {
        this.callback = owner;
    }

    @Override
    public void call(int val) {
        this.callback.chest.state = Chest.ChestState.OPENING;
    }
}
