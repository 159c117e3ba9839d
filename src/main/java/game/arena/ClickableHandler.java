package game.arena;

import app.effect.ActorAction;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;

class ClickableHandler extends ActorAction {
	final MapScreen screen;

	ClickableHandler(MapScreen o, b_2 actor) {
		super(actor);
		screen = o;
	}

	@Override
	public void clicked(f event, float x, float y) {
		super.clicked(event, x, y);
		// Refreshes the map screen after the base click handling has run.
		screen.refresh();

	}

}
