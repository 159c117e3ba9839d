/*
 * Moves the peer to the stored point, then passes both stored facings to onDirection, in that
 * order.
 */
package app.battle.net;

import app.entity.Creature.Facing;

class MoveAndFireRunnable implements Runnable {
	final float x;

	final float y;

	final Facing from;

	final Facing to;

	final ArenaMatch owner;

	MoveAndFireRunnable(ArenaMatch match, float f, float x2, Facing from2, Facing to2) {
		this.owner = match;
		this.x = f;
		this.y = x2;
		this.from = from2;
		this.to = to2;
	}

	@Override
	public void run() {
		owner.peer.moveTo(x, y);
		owner.peer.onDirection(from, to);
	}
}
