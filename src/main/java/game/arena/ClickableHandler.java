/*
 * A click listener that runs the base ActorAction click handling and then tells the owning
 * MapScreen to refresh.
 */
package game.arena;

import app.effect.ActorAction;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class ClickableHandler extends ActorAction {
	final MapScreen screen;

	ClickableHandler(MapScreen o, Actor actor) {
		super(actor);
		screen = o;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		screen.refresh();

	}

}
