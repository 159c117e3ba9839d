package app.battle.net;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

/**
 * Starts searching on the owning screen after the base click handling.
 */
class SearchClickListener extends ActorAction {
	final MultiplayerMenuScreen screen;
	SearchClickListener(MultiplayerMenuScreen screen, b_2 actor) {
		super(actor);
		this.screen=screen;
	}
	@Override
	public void b(f event,
			float x, float y) {
		super.b(event, x, y);
		screen.startSearching();
	}
}
