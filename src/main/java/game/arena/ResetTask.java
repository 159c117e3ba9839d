/*
 * Runnable that spawns the next wave and then marks the wave as not started.
 */
package game.arena;

class ResetTask implements Runnable
{
    final ArenaScreen owner;
    
    ResetTask(ArenaScreen owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        owner.spawnWave();
        owner.waveStarted = false;
    }
}
