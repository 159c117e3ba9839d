/*
 * When its result dialog closes, it enqueues the scene's game on the app instance, then asks the
 * scene's listener to show the stored layer.
 */
package game.arena;

import app.core.GameApp;

final class ForestLayerShowTask implements ResultDialog.CloseListener {
    final ArenaScene stage;
    final int layer;

    ForestLayerShowTask(ArenaScene stage, int layer) {
        super();
        this.stage = stage;
        this.layer = layer;
    }

    @Override
    public void onClose() {
        GameApp.instance.enqueue(this.stage.game);
        this.stage.listener.showLayer(this.layer);
    }
}
