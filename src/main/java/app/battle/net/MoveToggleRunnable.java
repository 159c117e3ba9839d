/*
 * Moves the peer to the stored point, then calls onActionRelease with the stored facing, flag and
 * angle.
 */
package app.battle.net;

import app.entity.Creature.Facing;

class MoveToggleRunnable implements Runnable {
	final float x;

	final float y;

	final Facing target;

	final boolean flag;

	final float angle;

	final ArenaMatch owner;

	MoveToggleRunnable(ArenaMatch match, float x, float y, Facing to, boolean flag, float angle) {
		this.x = x;
		this.y = y;
		this.target = to;
		this.flag = flag;
		this.angle = angle;
		this.owner = match;
	}

	@Override
	public void run() {
		owner.peer.moveTo(x, y);
		owner.peer.onActionRelease(target, flag, angle);
	}
}
