/*
 * Runnable queued by the boss's update that restarts its spawn clock with a new 4 to 10 second
 * interval, then spawns a soldier or a fighter with even odds.
 */
package app.entity;

import com.badlogic.gdx.math.MathUtils;

class SpawnTask implements Runnable {

	final DragonBoss boss;

	SpawnTask(DragonBoss boss) {
		this.boss = boss;
	}

	@Override
	public void run() {
		boss.spawnTimer = 0;
		boss.spawnInterval = MathUtils.random(4f, 10f);
		if (MathUtils.randomBoolean()) {
			boss.spawnSoldier();
		} else {
			boss.spawnFighter();
		}
	}
}
