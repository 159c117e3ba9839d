/*
 * Runnable that calls spawnUnits on the given ArenaScene when run.
 */
package game.arena;

final class MapResetTask implements Runnable {
    final ArenaScene stage;

    MapResetTask(ArenaScene stage) {
        super();
        this.stage = stage;
    }

    @Override
    public void run() {
        this.stage.spawnUnits();
    }
}
