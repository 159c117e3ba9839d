package game.arena;

import c.a.a.i.a.InputEvent;

/**
 * Keeps retreatRequested true only while a pointer is held on the control.
 */
class JumpPressListener extends c.a.a.i.a.c.f {
	final BattleStage level;
	
	JumpPressListener(BattleStage level) {
		this.level = level;
	}
	
	@Override
	public boolean a(InputEvent event, float x, float y, int pointer, int button) {
		// Set before the parent handles the press, cleared on release.
		level.retreatRequested = true;
		return super.a(event, x, y, pointer, button);
	}
	
	@Override
	public void b(InputEvent event, float x, float y, int pointer, int button) {
		level.retreatRequested = false;
		super.b(event, x, y, pointer, button);
	}
}
