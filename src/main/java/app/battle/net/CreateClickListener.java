package app.battle.net;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

/**
 * Starts hosting on the owning screen after the base click handling.
 */
class CreateClickListener extends ActorAction {
	final MultiplayerMenuScreen screen;
	CreateClickListener(MultiplayerMenuScreen screen, b_2 actor) {
		super(actor);
		this.screen=screen;
	}
	@Override
	public void b(f event,
			float x, float y) {
		super.b(event, x, y);
		screen.startHosting();
	}
}
