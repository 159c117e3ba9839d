/*
 * Shows "Round N" using roundCount as read when run, not when built. It then centres the label
 * using its preferred size for that text.
 */
package app.battle.net;

class RoundBannerRunnable implements Runnable {
	final com.badlogic.gdx.scenes.scene2d.ui.Label label;

	final ArenaMatch owner;

	RoundBannerRunnable(ArenaMatch match, com.badlogic.gdx.scenes.scene2d.ui.Label tempLabel) {
		this.label = tempLabel;
		this.owner = match;
	}

	@Override
	public void run() {
		label.setText("Round " + owner.roundCount);
		label.setPosition(owner.screenWidth / 2 - label.getPrefWidth() / 2.0f, owner.screenHeight / 2 - label.getPrefHeight() / 2.0f);
	}
}
