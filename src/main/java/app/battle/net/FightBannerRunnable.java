/*
 * Sets the label to "Fight!" and then centres it on screen. Positioning must follow setText
 * because the preferred size depends on the text.
 */
package app.battle.net;

class FightBannerRunnable implements Runnable {
	final ArenaMatch owner;

	final com.badlogic.gdx.scenes.scene2d.ui.Label label;

	FightBannerRunnable(ArenaMatch match, com.badlogic.gdx.scenes.scene2d.ui.Label tempLabel) {
		this.owner = match;
		this.label = tempLabel;
	}

	@Override
	public void run() {
		label.setText("Fight!");
		label.setPosition(owner.screenWidth / 2 - label.getPrefWidth() / 2.0f, owner.screenHeight / 2 - label.getPrefHeight() / 2.0f);
	}
}
