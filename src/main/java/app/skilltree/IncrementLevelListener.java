package app.skilltree;

import c.a.a.i.a.b_2;
import c.a.a.i.a.e_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

class IncrementLevelListener extends ActorAction {
	final SkillTreeScreen screen;
	final e_2 button;
	final int row;
	final int column;

	IncrementLevelListener(SkillTreeScreen screen, b_2 actor, int row, int column, e_2 button) {
		super(actor);
		this.screen = screen;
		this.row = row;
		this.column = column;
		this.button = button;
	}

	/**
	 * Spends one skill point and sets the slot to column + 1, so clicking column c gives level c +
	 * 1.
	 */
	@Override
	public void b(f event, float f2, float f3) {
		super.b(event, f2, f3);
		screen.skillPoints--;
		screen.player.setSlot(row, column + 1);
		button.T();
		// Rebuilds only this row after removing the clicked button.
		screen.rebuildTree(row);
	}
}
