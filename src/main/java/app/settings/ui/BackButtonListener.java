package app.settings.ui;

import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.effect.ActorAction;
import c.a.a.i.a.Actor;
import c.a.a.i.a.InputEvent;

class BackButtonListener extends ActorAction {

	final SettingsScreen owner;
	
	BackButtonListener(SettingsScreen _owner, Actor actor) {
		super(actor);
		owner = _owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		// Saved before the screen changes so progress isn't lost when leaving.
		PlayerData.getInstance().save();
		GameApp.instance.a(new MainMenuScreen());
	}

}
