/*
 * Runnable that resets the match's peer input when it runs.
 */
package app.battle.net;

class ResetRunnable implements Runnable {
	final ArenaMatch owner;

	ResetRunnable(ArenaMatch match) {
		this.owner = match;
	}

	@Override
	public void run() {
		owner.peer.reset();
	}
}
