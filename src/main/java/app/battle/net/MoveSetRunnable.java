/*
 * Moves the peer to the stored point, then triggers the skill numbered by mode.
 */
package app.battle.net;

class MoveSetRunnable implements Runnable {
	final float x;

	final float y;

	final int mode;

	final ArenaMatch owner;

	MoveSetRunnable(ArenaMatch match, float x, float y, int mode) {
		this.x = x;
		this.y = y;
		this.mode = mode;
		this.owner = match;
	}

	@Override
	public void run() {
		owner.peer.moveTo(x, y);
		owner.peer.triggerSkill(mode);
	}
}
