/*
 * When run, removes the particle actor, rebuilds the menu's pairs and clears previewShown so
 * RefreshListener2 will fuse again.
 */
package app.skilltree;

import app.effect.ParticleActor;

class DelayedResetTask implements Runnable {
	final FusionMenu menu;
	final ParticleActor button;

	DelayedResetTask(FusionMenu panel, ParticleActor particleActor) {
		super();
		menu = panel;
		button = particleActor;
	}

	@Override
	public void run() {
		button.remove();
		menu.buildPairs();
		menu.previewShown = false;
	}
}
