package app.battle.net;

import app.effect.ActorAction;

/**
 * Shuts the match down as soon as its target has been drawn.
 */
class EventStage extends ActorAction {
	final ArenaMatch owner;

	EventStage(ArenaMatch match, c.a.a.i.a.b_2 target) {
		super(target);
		this.owner = match;
	}

	@Override
	public void onDrawn(c.a.a.i.a.f b, float x, float y) {
		super.onDrawn(b, x, y);
		// This runs on every draw, so shutdown may be called more than once.
		owner.shutdown();
	}
}
