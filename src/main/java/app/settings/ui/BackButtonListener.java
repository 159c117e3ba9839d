/*
 * Click handler that runs the base ActorAction click handling, saves the player data, then
 * switches the game to a new main menu screen, in that order.
 */
package app.settings.ui;

import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class BackButtonListener extends ActorAction {

	final SettingsScreen owner;
	
	BackButtonListener(SettingsScreen _owner, Actor actor) {
		super(actor);
		owner = _owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		PlayerData.getInstance().save();
		GameApp.instance.a(new MainMenuScreen());
	}

}
