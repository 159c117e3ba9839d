package app.battle.net;

/**
 * Shows the current round number centred on the screen.
 */
class RoundBannerRunnable implements Runnable {
	final c.a.a.i.a.b.c_2 label;

	final ArenaMatch owner;

	RoundBannerRunnable(ArenaMatch match, c.a.a.i.a.b.c_2 tempLabel) {
		this.label = tempLabel;
		this.owner = match;
	}

	@Override
	public void run() {
		label.a("Round " + owner.roundCount);
		// Centre = half the screen minus half the label size, measured after setting the text.
		label.d(owner.screenWidth / 2 - label.t() / 2.0f, owner.screenHeight / 2 - label.r() / 2.0f);
	}
}
