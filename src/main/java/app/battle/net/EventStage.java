/*
 * An actor action that runs the base onDrawn handling first and then shuts down the owning match.
 */
package app.battle.net;

import app.effect.ActorAction;

class EventStage extends ActorAction {
	final ArenaMatch owner;

	EventStage(ArenaMatch match, com.badlogic.gdx.scenes.scene2d.Actor target) {
		super(target);
		this.owner = match;
	}

	@Override
	public void onDrawn(com.badlogic.gdx.scenes.scene2d.InputEvent b, float x, float y) {
		super.onDrawn(b, x, y);
		owner.shutdown();
	}
}
