package game.arena;

import app.core.PlayerData;
import app.effect.ActorAction;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;

class FadeInListener extends ActorAction {
	final CampsiteStage owner;
	final PlayerData playerStats;

	FadeInListener(CampsiteStage o, b_2 actor, PlayerData stats) {
		super(actor);
		owner = o;
		playerStats = stats;
	}

	@Override
	public void touchUp(f event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		// Offset grows in steps of 0.01 and stops once it reaches 0.05; each step starts a fade.
		if (playerStats.touchPadOffset < 0.05f) {
			playerStats.touchPadOffset += 0.01f;
			owner.setFading(true);
		}

	}

}
