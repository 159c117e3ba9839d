package game.arena;

import c.a.a.i.a.InputEvent;

/**
 * Keeps actionPending true only while a pointer is held on the control.
 */
class LeftPressListener extends c.a.a.i.a.c.f {
	final BattleStage level;
	
	LeftPressListener(BattleStage level) {
		this.level = level;
	}
	
	@Override
	public boolean a(InputEvent event, float x, float y, int pointer, int button) {
		// Set before the parent handles the press so the flag is in place even if the parent
		// rejects it.
		level.actionPending = true;
		return super.a(event, x, y, pointer, button);
	}
	
	@Override
	public void b(InputEvent event, float x, float y, int pointer, int button) {
		level.actionPending = false;
		super.b(event, x, y, pointer, button);
	}
}
