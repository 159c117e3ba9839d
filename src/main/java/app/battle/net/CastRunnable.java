/*
 * Replays a cast through owner.peer. It applies knockback to own unit with the skill id and the
 * first float, moves to the next two floats, then sets the last float as speed scale.
 */
package app.battle.net;

class CastRunnable implements Runnable {
	final int skillId;

	final float x;

	final float y;

	final float dx;

	final float dy;

	final ArenaMatch owner;

	CastRunnable(ArenaMatch match, int skillId2, float facing, float x2, float y2, float dy2) {
		this.owner = match;
		this.skillId = skillId2;
		this.x = facing;
		this.y = x2;
		this.dx = y2;
		this.dy = dy2;
	}

	@Override
	public void run() {
		owner.peer.applyKnockback(owner.ownUnit, skillId, x);
		owner.peer.moveTo(y, dx);
		owner.peer.setSpeedScale(dy);
	}
}
