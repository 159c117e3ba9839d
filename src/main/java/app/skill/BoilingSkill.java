/*
 * Casting applies a self-buff built from three per-level parameters (selfValue, atkValue,
 * moveValue). If a skill-sourced BOILING modifier is already on the hero, the cast refreshes that
 * modifier instead of adding another, so casting again never stacks a second copy.
 */
package app.skill;

import game.buff.BaseBuff;
import game.buff.BuffType;
import app.entity.Hero;
import app.entity.LayoutStyle;

public class BoilingSkill extends Skill
{
	private Hero hero;
	
	@Override
	public boolean activate() {
		final int level = this.getLevel();
		final float selfValue = this.getInfo().getFloatParam("selfValue", level);
		final float atkValue = this.getInfo().getFloatParam("atkValue", level);
		final float moveValue = this.getInfo().getFloatParam("moveValue", level);
		final BaseBuff modifier = this.hero.getStats().findModifier(BuffType.BOILING, BaseBuff.BuffSource.SKILL);
		// With no existing buff, selfValue is negated into both layout fields: for example,
		// selfValue 0.2 sets margin-top and padding to -0.2. The other two values go to the buff's
		// constructor.
		if (modifier == null) {
			final LayoutStyle modifiers = new LayoutStyle();
			modifiers.setMarginTop(-selfValue);
			modifiers.setPadding(-selfValue);
			final BaseBuff buff = new game.buff.BoilingSkill(this.getOwner(), modifiers, atkValue, moveValue);
			buff.setSource(BaseBuff.BuffSource.SKILL);
			this.hero.getStats().applyModifier(buff);
		}
		else if (modifier instanceof game.buff.BoilingSkill) {
			this.hero.getStats2().refreshBuff(modifier);
		}
		return true;
	}
	
	public BoilingSkill(final Hero hero) {
		super(72, TriggerType.SINGING_SKILL, hero, "boiling");
		this.hero = hero;
	}
}
