package game.arena;

import app.core.PlayerData;
import app.effect.ActorAction;

import c.a.a.i.a.b_2;
import c.a.a.i.a.f;

class FadeOutListener extends ActorAction {
	final CampsiteStage owner;
	final PlayerData playerStats;

	FadeOutListener(CampsiteStage o, b_2 actor, PlayerData stats) {
		super(actor);
		owner = o;
		playerStats = stats;
	}

	@Override
	public void touchUp(f event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		// Scale shrinks in steps of 0.1 while above -0.5; each step starts a fade.
		if (playerStats.touchPadScale > -0.5f) {
			playerStats.touchPadScale -= 0.1f;
			owner.setFading(true);
		}
	}

}
