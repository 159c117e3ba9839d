/*
 * Adds a singing skill that gives its hero a particle buff, and folds a second skill's level into
 * this skill's level value. The skill's level and info table set the buff's shield count and
 * duration. Two other skill slots on the hero's stats add extra fields to the buff's style.
 */
package app.skill;

import app.entity.Hero;
import app.entity.LayoutStyle;
import app.entity.SlotAccess;
import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.ParticleBuff;

public class FortitudeSkill extends Skill
{
	private Hero hero;
	private SlotAccess stats;

	public FortitudeSkill(Hero owner)
	{
		super(16, Skill.TriggerType.SINGING_SKILL, owner, "iconfortitude");
		hero = owner;
		stats = hero.getStats2().getSlotAccess();
	}

	/**
	 * The result is the base level value plus template 19's valueAt for the hero's current slot
	 * 19. For example, a base of 3 and valueAt(slot) of 2 gives 5.
	 */
	@Override
	public int getLevelValue()
	{
		int val = super.getLevelValue();

		SkillDefinition appendTemp = SkillRegistry.getTemplate(19);
		int slot = stats.getSlot(19);
		val += appendTemp.valueAt(slot);

		return val;
	}

	@Override
	public boolean activate()
	{
		SkillInfo info = getInfo();
		int level = getLevel();
		int shield = (int)info.getFloatParam("appendSheild", level);
		float duration = info.getFloatParam("duration", level);
		// The style carries the shield count, and optionally a column count and a shadow offset,
		// into the ParticleBuff created below.
		LayoutStyle style = new LayoutStyle();
		style.setCount(shield);

		int slot = stats.getSlot(55);
		// A slot of 0 leaves the column count unset. Any slot above 0 is used directly as an index
		// into the appendAttack array.
		if (slot > 0)
		{
			SkillDefinition appendTemp = SkillRegistry.getTemplate(55);
			float[] array = appendTemp.getFloatArray("appendAttack");
			style.setColumns((int)array[slot]);
		}

		if (stats.getSlot(19) > 0)
			style.setShadowY(10.0f);

		BaseBuff buff = new ParticleBuff(BuffType.FORTITUDE, hero, "particle/notafraid.p", style, duration, 0, 0.0f, 0.0f);
		buff.setSource(BaseBuff.BuffSource.SKILL);
		hero.getStats().addBuff(buff);

		return true;
	}
}
