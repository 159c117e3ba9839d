/*
 * Each touch release raises the player's touchPadOffset by 0.01 and marks the campsite stage as
 * fading. Starting from 0.03, two releases bring it to about 0.05, and after that releases change
 * nothing.
 */
package game.arena;

import app.core.PlayerData;
import app.effect.ActorAction;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class FadeInListener extends ActorAction {
	final CampsiteStage owner;
	final PlayerData playerStats;

	FadeInListener(CampsiteStage o, Actor actor, PlayerData stats) {
		super(actor);
		owner = o;
		playerStats = stats;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		if (playerStats.touchPadOffset < 0.05f) {
			playerStats.touchPadOffset += 0.01f;
			owner.setFading(true);
		}

	}

}
