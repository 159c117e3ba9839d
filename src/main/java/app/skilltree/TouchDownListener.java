package app.skilltree;

import c.a.a.i.a.e_2;
import c.a.a.i.a.f;
import c.a.a.i.a.h;

class TouchDownListener extends h {
	final SkillTreeScreen screen;
	final e_2 button;

	TouchDownListener(SkillTreeScreen screen, e_2 actor) {
		super();
		this.screen = screen;
		button = actor;
	}

	@Override
	public boolean a(f event, float x, float y, int pointer, int button) {
		this.button.T();
		return super.a(event, x, y, pointer, button);
	}
}
