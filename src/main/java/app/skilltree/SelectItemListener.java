package app.skilltree;

import app.skill.SkillDefinition;
import c.a.a.i.a.b_2;
import c.a.a.i.a.f;
import app.effect.ActorAction;

class SelectItemListener extends ActorAction {
	final SkillTreeScreen screen;
	final SkillDefinition item;

	SelectItemListener(SkillTreeScreen screen, b_2 actor, c.a.a.e.b_2 pressColor, SkillDefinition skill) {
		super(actor, pressColor);
		this.screen = screen;
		item = skill;
	}

	/**
	 * Adds a detail panel for the item to the stage, on top of the tree screen.
	 */
	@Override
	public void b(f event, float x, float y) {
		screen.stage.a(screen.createDetailPanel(item.getId()));
	}
}
