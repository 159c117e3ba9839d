/*
 * Fires a thunder bolt from the enemy unit's position, in the enemy's group, and plays the
 * electricity sound.
 */
package app.battle.net;

import app.core.SoundPlayer;
import game.arena.PhysicsEntity;
import app.skill.ThunderBolt;

class SpawnUnitRunnable implements Runnable {

	final float x;

	final int type;

	final ArenaMatch owner;

	SpawnUnitRunnable(ArenaMatch match, float x, int type) {
		this.owner = match;
		this.x = x;
		this.type = type;
	}

	@Override
	public void run() {
		// Where MagneticSkill passes range, damage, times and rate, this passes x, zero, type and
		// zero.
		PhysicsEntity entity = new ThunderBolt(owner.enemyUnit, owner.enemyUnit.getX(), owner.enemyUnit.getY(), x, 0, type, 0.0f);
		entity.setGroup(owner.enemyUnit.getGroup());
		owner.addEntity(entity);
		SoundPlayer.playElectricity();
	}

}
