/*
 * Gives the hero a timed CRAZY buff that raises run and attack speed by per-level amounts. It also
 * sets the hero's view offset to the same duration. Each cast adds a fresh buff without looking
 * for an existing one.
 */
package app.skill;

import game.buff.BaseBuff;
import game.buff.BuffType;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.LayoutStyle;

public class SpeedUpSkill extends Skill
{
	private Hero hero;
	
	@Override
	public boolean activate() {
		final SkillInfo info = this.getInfo();
		final int level = this.getLevel();
		final float duration = info.getFloatParam("duration", level);
		final float attackSpeedUp = info.getFloatParam("attackSpeedUp", level);
		final float runSpeedUp = info.getFloatParam("runSpeedUp", level);
		// Padding carries the run-speed value and margin-top the attack-speed value. TrapEntity
		// uses the same mapping for its slows.
		final LayoutStyle modifiers = new LayoutStyle();
		modifiers.setPadding(runSpeedUp);
		modifiers.setMarginTop(attackSpeedUp);
		// The buff lasts for the level's duration, with no damage type and zero numeric extras.
		final BaseBuff buff = new BaseBuff(BuffType.CRAZY, this.hero, modifiers, duration, DamageType.NONE, 0, 0.0f, 0.0f);
		buff.setSource(BaseBuff.BuffSource.SKILL);
		this.hero.getStats().applyModifier(buff);
		this.hero.setViewOffset(duration);
		return true;
	}
	
	public SpeedUpSkill(final Hero hero) {
		super(7, TriggerType.SINGING_SKILL, hero, "speedup");
		this.hero = hero;
	}
}
