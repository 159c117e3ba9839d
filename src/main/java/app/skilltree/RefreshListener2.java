/*
 * Click handler that runs the base action, then fuses only while no preview is shown;
 * DelayedResetTask clears that flag afterwards.
 */
package app.skilltree;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class RefreshListener2 extends ActorAction {
	final FusionMenu menu;

	RefreshListener2(FusionMenu panel, Actor actor) {
		super(actor);
		menu = panel;
	}

	@Override
	public void b(InputEvent event, float f2, float f3) {
		super.b(event, f2, f3);
		if (!menu.previewShown) {
			menu.fuse();
		}
	}
}
