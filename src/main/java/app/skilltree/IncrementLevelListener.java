/*
 * Click handler that spends one skill point to raise a tree slot, then removes its button and
 * rebuilds only that row of the tree.
 */
package app.skilltree;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class IncrementLevelListener extends ActorAction {
	final SkillTreeScreen screen;
	final Group button;
	final int row;
	final int column;

	IncrementLevelListener(SkillTreeScreen screen, Actor actor, int row, int column, Group button) {
		super(actor);
		this.screen = screen;
		this.row = row;
		this.column = column;
		this.button = button;
	}

	@Override
	public void b(InputEvent event, float f2, float f3) {
		super.b(event, f2, f3);
		screen.skillPoints--;
		// The slot for row is set to column + 1, so the button at column 2 stores level 3.
		screen.player.setSlot(row, column + 1);
		button.remove();
		screen.rebuildTree(row);
	}
}
