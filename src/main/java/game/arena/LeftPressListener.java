/*
 * Mirrors a press into BattleStage.actionPending, true from touch down until touch up. The flag is
 * set before the ClickListener call, whose result decides whether touchUp arrives.
 */
package game.arena;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

class LeftPressListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	final BattleStage level;
	
	LeftPressListener(BattleStage level) {
		this.level = level;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		level.actionPending = true;
		return super.touchDown(event, x, y, pointer, button);
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		level.actionPending = false;
		super.touchUp(event, x, y, pointer, button);
	}
}
