/*
 * Adds a singing skill that heals over time: it puts a HealBuff on the hero, with a per-duration
 * heal amount stored in the style's gapY.
 */
package app.skill;

import app.entity.Hero;
import app.entity.LayoutStyle;
import game.buff.BaseBuff;
import game.buff.HealBuff;

public class HealSkill extends Skill
{
	private Hero hero;

	public HealSkill(Hero owner)
	{
		super(51, Skill.TriggerType.SINGING_SKILL, owner, "iconheal");
		hero = owner;
	}

	@Override
	public boolean activate()
	{
		int level = getLevel();
		float rate = getInfo().getFloatParam("recoveryRate", level);
		float duration = getInfo().getFloatParam("duration", level);

		LayoutStyle style = new LayoutStyle();
		// The amount is max health times recoveryRate, divided by duration. For example, 200 × 0.5
		// / 5 gives 20. A duration of 0 makes this float division infinite.
		style.setGapY(hero.getStats().getMaxHealth() * rate / duration);

		BaseBuff healBuff = new HealBuff(getOwner(), style);
		healBuff.setSource(BaseBuff.BuffSource.SKILL);

		hero.getStats().addBuff(healBuff);

		return true;
	}
}
