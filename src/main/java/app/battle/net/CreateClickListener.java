/*
 * Forwards a click on the create button to the menu screen's startHosting, after the base
 * ActorAction handling has run.
 */
package app.battle.net;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class CreateClickListener extends ActorAction {
	final MultiplayerMenuScreen screen;
	CreateClickListener(MultiplayerMenuScreen screen, Actor actor) {
		super(actor);
		this.screen=screen;
	}
	@Override
	public void b(InputEvent event,
			float x, float y) {
		super.b(event, x, y);
		screen.startHosting();
	}
}
