/*
 * Callback for reward-video loading started by a chest; its result is ignored.
 */
package app.dungeon.map;

import app.core.BoolCallback;

class ChestResultListener implements BoolCallback {

    final Chest chest;

    ChestResultListener(Chest owner) {
        this.chest = owner;
    }

    @Override
    public void call(boolean success) {}
}
