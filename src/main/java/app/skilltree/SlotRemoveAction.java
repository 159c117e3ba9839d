/*
 * Click handler that gives one skill point back to the skill tree screen, stores row - 1 as the
 * player's slot for this column, removes the given group and rebuilds that column.
 */
package app.skilltree;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class SlotRemoveAction extends ActorAction{
	final SkillTreeScreen panel;
	final int column;
	final int row;
	final Group group;
	SlotRemoveAction(SkillTreeScreen panel,Actor artifact,int column,int row,Group group){
		super(artifact);
		this.panel = panel;
		this.column = column;
		this.row = row;
		this.group = group;
	}
	@Override
	public void clicked(InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		panel.skillPoints++;
		panel.player.setSlot(column,row - 1);
		group.remove();
		panel.rebuildTree(column);

	}
}
