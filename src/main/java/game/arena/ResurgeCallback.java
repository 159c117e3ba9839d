/*
 * Runs the resurge: hides the offer, removes the dialog without invoking its close listener, then
 * hands control to the callback given to show.
 */
package game.arena;

import app.core.IntCallback;

class ResurgeCallback implements IntCallback {
	final ResurgeClickListener dialog;
	
	ResurgeCallback(ResurgeClickListener dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void call(int t) {
		dialog.dialog.resurgeButton.setVisible(false);
		dialog.dialog.rewardButton.setVisible(false);
		dialog.dialog.resurgeLabel.setVisible(false);
		dialog.dialog.dismiss(false);
		dialog.dialog.resultCallback.onResult();
	}
}
