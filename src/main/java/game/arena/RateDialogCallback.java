/*
 * Handles both answers of the campsite's rate dialog: each hides the dialog, and confirming also
 * sets remindRate before calling the host's openRating.
 */
package game.arena;

import app.core.GameApp;
import app.core.PlayerData;
import app.skilltree.ConfirmDialog;

class RateDialogCallback implements ConfirmDialog.DialogCallback {
    final CampsiteStage screen;

    RateDialogCallback(CampsiteStage screen) {
        this.screen = screen;
    }

    @Override
    public void onConfirm() {
        screen.rateDialog.hide();
        PlayerData.getInstance().remindRate = true;
        GameApp.host.openRating();
    }

    @Override
    public void onCancel() {
        screen.rateDialog.hide();
    }
}
