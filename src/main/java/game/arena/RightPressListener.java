package game.arena;

import c.a.a.i.a.InputEvent;

/**
 * Keeps skipRequested true only while a pointer is held on the control.
 */
class RightPressListener extends c.a.a.i.a.c.f {
	final BattleStage level;
	
	RightPressListener(BattleStage level) {
		this.level = level;
	}
	
	@Override
	public boolean a(InputEvent event, float x, float y, int pointer, int button) {
		// Set before the parent handles the press, cleared on release.
		level.skipRequested = true;
		return super.a(event, x, y, pointer, button);
	}
	
	@Override
	public void b(InputEvent event, float x, float y, int pointer, int button) {
		level.skipRequested = false;
		super.b(event, x, y, pointer, button);
	}
}
