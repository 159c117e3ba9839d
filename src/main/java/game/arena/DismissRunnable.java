package game.arena;

// Runs at the end of the dialog's show animation to dismiss it.
class DismissRunnable implements Runnable {
	final ResultDialog dialog;
	final boolean visible;
	
	DismissRunnable(ResultDialog dialog, boolean visible) {
		this.dialog = dialog;
		this.visible = visible;
	}
	
	@Override
	public void run() {
		dialog.dismiss(visible);
	}
}
