package app.battle.net;

/**
 * Shows "Fight!" centred the same way as the round banner.
 */
class FightBannerRunnable implements Runnable {
	final ArenaMatch owner;

	final c.a.a.i.a.b.c_2 label;

	FightBannerRunnable(ArenaMatch match, c.a.a.i.a.b.c_2 tempLabel) {
		this.owner = match;
		this.label = tempLabel;
	}

	@Override
	public void run() {
		label.a("Fight!");
		label.d(owner.screenWidth / 2 - label.t() / 2.0f, owner.screenHeight / 2 - label.r() / 2.0f);
	}
}
