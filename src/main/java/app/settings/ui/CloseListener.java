/*
 * Once b runs, defers to the base ActorAction first, then closes the top menu, resumes the game
 * and saves the shared player data.
 */
package app.settings.ui;

import app.effect.ActorAction;

class CloseListener extends ActorAction {

	final TabbedMenu outer;

	CloseListener(TabbedMenu menu, com.badlogic.gdx.scenes.scene2d.Actor target) {
		super(target);
		this.outer = menu;
	}

	@Override
	public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
		super.b(event, x, y);

		outer.game.closeTopMenu();
		outer.game.resumeGame();
		// 存盘.
		outer.state.save();
	}

}
