/*
 * Hover and touch listener for one icon in a SkillTreeGroup. Entering the icon builds a fresh
 * panel and passes it to the group's listener through onSelect: an UpgradeInfoPanel in read-only
 * trees, a DescriptionPanel otherwise. Leaving the icon calls the group's dismiss, and so does
 * every touch down, drag and up on touch devices.
 */
package app.skilltree;

import app.core.GameApp;

class SkillIconListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	final SkillTreeGroup owner;
	/**
	 * Despite its name, this holds the skill id that SkillTreeGroup passes in, not a list
	 * position.
	 */
	final int skillIndex;

	SkillIconListener(SkillTreeGroup owner, int skillIndex) {
		this.owner = owner;
		this.skillIndex = skillIndex;
	}

	@Override
	public void enter(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, com.badlogic.gdx.scenes.scene2d.Actor actor) {
		super.enter(event, x, y, pointer, actor);
		// No panel is built when the group has no listener or when isOver reports the pointer is
		// not over the icon.
		if (owner.listener != null && isOver()){
            com.badlogic.gdx.scenes.scene2d.Group actor2;
			if (owner.readOnly){
				actor2 = new UpgradeInfoPanel(owner.tracker, skillIndex, owner.scale);
			}else{
				actor2 = new DescriptionPanel(skillIndex, owner.scale);
			}

			owner.listener.onSelect(actor2);
		}
	}

	@Override
	public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
		if(GameApp.host.isTouchDevice()) {
			owner.dismiss();
		}
		// Still defers to ClickListener, whose return value decides whether drag and up events
		// follow.
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchDragged(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer){
		if(GameApp.host.isTouchDevice()) {
			owner.dismiss();
		}
		super.touchDragged(event, x, y, pointer);
	}

	@Override
	public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
		if(GameApp.host.isTouchDevice()) {
			owner.dismiss();
		}
		super.touchUp(event, x, y, pointer, button);
	}

	@Override
	public void exit(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, com.badlogic.gdx.scenes.scene2d.Actor actor) {
		super.exit(event, x, y, pointer, actor);
		owner.dismiss();
	}
}
