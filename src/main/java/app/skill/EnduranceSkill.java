/*
 * Grants the hero a skill-sourced EnduranceBuff, built from the baseValue and transRate level
 * parameters. If such a buff is already present, the cast only refreshes it, so it never stacks.
 */
package app.skill;

import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.EnduranceBuff;
import app.entity.Hero;

public class EnduranceSkill extends Skill
{
	private Hero hero;
	
	@Override
	public boolean activate() {
		final int level = this.getLevel();
		final float transRate = this.getInfo().getFloatParam("transRate", level);
		final float baseValue = this.getInfo().getFloatParam("baseValue", level);
		// Only a modifier with source SKILL counts. An ENDURANCE modifier from any other source is
		// ignored, and a new buff is added beside it.
		final BaseBuff modifier = this.hero.getStats().findModifier(BuffType.ENDURANCE, BaseBuff.BuffSource.SKILL);
		if (modifier == null) {
			final BaseBuff buff = new EnduranceBuff(this.hero, baseValue, transRate);
			buff.setSource(BaseBuff.BuffSource.SKILL);
			this.hero.getStats().applyModifier(buff);
		}
		else if (modifier instanceof EnduranceBuff) {
			this.hero.getStats2().refreshBuff(modifier);
		}
		return true;
	}
	
	public EnduranceSkill(final Hero hero) {
		super(71, TriggerType.SINGING_SKILL, hero, "endurance");
		this.hero = hero;
	}
}
