/*
 * Runnable that pauses the given ArenaScene by calling setPaused(true) when run.
 */
package game.arena;

final class CaveEnableTask implements Runnable {
    final ArenaScene stage;

    CaveEnableTask(ArenaScene stage) {
        super();
        this.stage = stage;
    }

    @Override
    public void run() {
        this.stage.setPaused(true);
    }
}
