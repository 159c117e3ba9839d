/*
 * Mirrors a press into BattleStage.retreatRequested, true from touch down until touch up. The flag
 * is set before the ClickListener call, whose result decides whether touchUp arrives.
 */
package game.arena;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

class JumpPressListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	final BattleStage level;
	
	JumpPressListener(BattleStage level) {
		this.level = level;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		level.retreatRequested = true;
		return super.touchDown(event, x, y, pointer, button);
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		level.retreatRequested = false;
		super.touchUp(event, x, y, pointer, button);
	}
}
