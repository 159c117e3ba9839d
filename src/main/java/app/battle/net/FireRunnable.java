/*
 * Replays a fired effect through owner.peer. It applies the effect to own unit with the skill id
 * and the first float, moves to the next two floats, then sets the last float as speed scale.
 */
package app.battle.net;

class FireRunnable implements Runnable {
	final int skillId;

	final float x;

	final float y;

	final float dx;

	final float dy;

	final ArenaMatch owner;

	FireRunnable(ArenaMatch match, int skillId, float x, float y, float dx, float dy) {
		this.owner = match;
		this.skillId = skillId;
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	public void run() {
		owner.peer.applyEffect(owner.ownUnit, skillId, x);
		owner.peer.moveTo(y, dx);
		owner.peer.setSpeedScale(dy);
	}
}
