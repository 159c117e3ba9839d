/*
 * Click handler that runs the base ActorAction click handling, then calls G and then U on the
 * owning settings screen's game object, in that order.
 */
package app.settings.ui;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class ConfirmButtonListener extends ActorAction {

	final SettingsScreen owner;
	
	ConfirmButtonListener(SettingsScreen _owner, Actor actor) {
		super(actor);
		owner = _owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		owner.game.G();
		owner.game.U();
	}

}
