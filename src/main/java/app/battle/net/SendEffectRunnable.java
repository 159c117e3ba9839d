/*
 * Replays a healing event: the peer applies the stored skill id to own unit with the stored damage
 * type.
 */
package app.battle.net;

import app.entity.DamageType;

class SendEffectRunnable implements Runnable {
	final int skillId;

	final DamageType target;

	final ArenaMatch owner;

	SendEffectRunnable(ArenaMatch match, int skill, DamageType targetType) {
		this.owner = match;
		this.skillId = skill;
		this.target = targetType;
	}

	@Override
	public void run() {
		owner.peer.applyHealing(owner.ownUnit, skillId, target);
	}
}
