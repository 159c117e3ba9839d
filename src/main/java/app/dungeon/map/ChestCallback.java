/*
 * Answers the ad-reward prompt of a chest: both buttons close the dialog and resume the stage, and
 * confirm also plays a reward video whose completion, through ChestOpenAction, opens the chest.
 */
package app.dungeon.map;

import app.core.GameApp;
import app.skilltree.ConfirmDialog;

class ChestCallback implements ConfirmDialog.DialogCallback {

    final Chest chest;
    
    ChestCallback(Chest owner)
    {
        chest = owner;
    }

    @Override
    public void onConfirm() {
        this.chest.level.closeTopMenu();
        this.chest.level.resumeGame();
        GameApp.host.showRewardVideo(3, new ChestOpenAction(this));
    }

    @Override
    public void onCancel() {
        this.chest.level.closeTopMenu();
        this.chest.level.resumeGame();
    }
}
