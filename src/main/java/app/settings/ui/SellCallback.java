/*
 * Handles both answers of an inventory panel's sale confirmation. Each answer first removes and
 * clears the panel's confirmDialog. Only a confirm pays gold, passes the selected item to
 * activateMedal, rebuilds the grid and steps the selection back.
 */
package app.settings.ui;

import app.core.GameApp;
import app.skilltree.ConfirmDialog;

/**
 * A listener which confirms a sale.
 */
class SellCallback implements ConfirmDialog.DialogCallback {

    final InventoryPanel screen;

    SellCallback (InventoryPanel screen) { this.screen = screen; }

    @Override
    public void onConfirm () {
        if (screen.confirmDialog != null) {
            screen.confirmDialog.remove();
            screen.confirmDialog = null;
        }

        // Gold is paid when the rating is positive or host.d() is false; it is power divided by 5
        // with integer division, so power 23 pays 4.
        if (screen.items[screen.selectedIndex].getRating() > 0 ||
            !GameApp.host.d()
        ) {
            int gold = screen.items[screen.selectedIndex].getPower() / 5;
            screen.inventory.setGold(
                screen.inventory.getGold() + gold
            );
        }
        screen.inventory.activateMedal(
            screen.items[screen.selectedIndex]
        );

        screen.rebuildGrid();
        // The index is clamped to 0 first and then to itemCount minus 1, so index 0 stays 0 and an
        // itemCount of 0 yields -1.
        int oldSelected = screen.selectedIndex - 1;
        if (oldSelected < 0) { oldSelected = 0; }
        if (oldSelected >= screen.itemCount) {
            oldSelected = screen.itemCount - 1;
        }
        screen.selectIndex(oldSelected);
    }

    @Override
    public void onCancel () {
        if (screen.confirmDialog != null) {
            screen.confirmDialog.remove();
            screen.confirmDialog = null;
        }
    }
}
