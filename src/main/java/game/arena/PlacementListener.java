/*
 * Shows a selected skill-tree group centred in the battle stage's popup menu. On dismiss it
 * removes the group only if the group is still a child of that menu, so a group already taken off
 * is left alone.
 */
package game.arena;

import app.skilltree.SkillTreeGroup;

import com.badlogic.gdx.scenes.scene2d.Group;

//popup menu handler
class PlacementListener implements SkillTreeGroup.SkillTreeListener {
	final BattleStage world;
	Group actor;

	PlacementListener(BattleStage world) {
		this.world = world;
	}

	@Override
	public void onDismiss() {
		if (this.actor != null && this.actor.getParent() == this.world.popupMenu) {
			this.actor.remove();
		}
	}

	@Override
	public void onSelect(Group actor) {
		this.actor = actor;
		actor.setPosition((this.world.screenWidth - actor.getWidth()) / 2, (this.world.screenHeight - actor.getHeight()) / 2);
		this.world.popupMenu.addActor(actor);
	}

}
