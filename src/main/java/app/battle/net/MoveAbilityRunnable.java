/*
 * Replays a damage event through owner.peer. It calls applyDamage on own unit with the skill id,
 * both flags and the first float, moves to the next two floats, then sets the last float as speed
 * scale.
 */
package app.battle.net;

class MoveAbilityRunnable implements Runnable {
	final int skillId;

	final boolean flagA;

	final boolean flagB;

	final float x;

	final float y;

	final float dx;

	final float dy;

	final ArenaMatch owner;

	/**
	 * The arguments land in order: side2 to flagA, flag to flagB, x2 to x, y2 to y, dy2 to dx and
	 * f to dy.
	 */
	MoveAbilityRunnable(ArenaMatch match, int skillId2, boolean side2, boolean flag, float x2, float y2, float dy2, float f) {
		this.owner = match;
		this.skillId = skillId2;
		this.flagA = side2;
		this.flagB = flag;
		this.x = x2;
		this.y = y2;
		this.dx = dy2;
		this.dy = f;
	}

	@Override
	public void run() {
		owner.peer.applyDamage(owner.ownUnit, skillId, flagA, flagB, x);
		owner.peer.moveTo(y, dx);
		owner.peer.setSpeedScale(dy);
	}
}
