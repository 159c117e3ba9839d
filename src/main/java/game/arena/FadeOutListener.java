/*
 * Each touch release lowers the player's touchPadScale by 0.1 and marks the campsite stage as
 * fading. Starting from 0, five releases bring it to about -0.5, and after that releases change
 * nothing.
 */
package game.arena;

import app.core.PlayerData;
import app.effect.ActorAction;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class FadeOutListener extends ActorAction {
	final CampsiteStage owner;
	final PlayerData playerStats;

	FadeOutListener(CampsiteStage o, Actor actor, PlayerData stats) {
		super(actor);
		owner = o;
		playerStats = stats;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		if (playerStats.touchPadScale > -0.5f) {
			playerStats.touchPadScale -= 0.1f;
			owner.setFading(true);
		}
	}

}
