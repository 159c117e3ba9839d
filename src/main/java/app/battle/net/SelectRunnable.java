/*
 * Runnable that tells the peer to use the skill at the stored index.
 */
package app.battle.net;

class SelectRunnable implements Runnable {
	final int index;

	final ArenaMatch owner;

	SelectRunnable(ArenaMatch match, int i) {
		this.owner = match;
		this.index = i;
	}

	@Override
	public void run() {
		owner.peer.useSkill(index);
	}
}
