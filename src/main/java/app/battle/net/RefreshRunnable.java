/*
 * Wraps owner.refresh() so it can be posted as a Runnable.
 */
package app.battle.net;

class RefreshRunnable implements Runnable {
	final ArenaMatch owner;

	RefreshRunnable(ArenaMatch match) {
		this.owner = match;
	}

	@Override
	public void run() {
		owner.refresh();
	}
}
