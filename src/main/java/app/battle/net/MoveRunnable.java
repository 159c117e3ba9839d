/*
 * Moves the peer to the stored point first, then calls onAction with the stored facing.
 */
package app.battle.net;

import app.entity.Creature.Facing;

class MoveRunnable implements Runnable {
	final float x;

	final float y;

	final Facing target;

	final ArenaMatch owner;

	MoveRunnable(ArenaMatch match, float x, float y, Facing to) {
		this.x = x;
		this.y = y;
		this.target = to;
		this.owner = match;
	}

	@Override
	public void run() {
		owner.peer.moveTo(x, y);
		owner.peer.onAction(target);
	}
}
