/*
 * Click handler that runs the base action and then calls G on the fusion menu's host.
 */
package app.skilltree;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class StopAnimationListener extends ActorAction {
	final FusionMenu menu;

	StopAnimationListener(FusionMenu panel, Actor actor) {
		super(actor);
		menu = panel;
	}

	@Override
	public void b(InputEvent event, float f2, float f3) {
		super.b(event, f2, f3);
		menu.host.G();
	}
}
