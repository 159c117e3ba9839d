/*
 * Click handler built with a press colour for the base action. On click, it asks the screen for a
 * detail panel for the held skill's id and adds it to the screen's stage.
 */
package app.skilltree;

import app.skill.SkillDefinition;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.effect.ActorAction;

class SelectItemListener extends ActorAction {
	final SkillTreeScreen screen;
	final SkillDefinition item;

	SelectItemListener(SkillTreeScreen screen, Actor actor, com.badlogic.gdx.graphics.Color pressColor, SkillDefinition skill) {
		super(actor, pressColor);
		this.screen = screen;
		item = skill;
	}

	@Override
	public void b(InputEvent event, float x, float y) {
		screen.stage.addActor(screen.createDetailPanel(item.getId()));
	}
}
