/*
 * Casts an ice trap at the hero's current position, using the duration and decelerateTime for the
 * skill's level.
 */
package app.skill;

import app.entity.Hero;
import game.arena.PhysicsEntity;

public class IceTrapSkill2 extends Skill
{
	private Hero hero;

	public IceTrapSkill2(Hero owner)
	{
		super(56, Skill.TriggerType.SINGING_SKILL, owner, "iconicetrap");
		hero = owner;
	}

	@Override
	public boolean activate()
	{
		SkillInfo info = getInfo();
		float duration = info.getFloatParam("duration", getLevel());
		float decelerateTime = info.getFloatParam("decelerateTime", getLevel());
		PhysicsEntity entity = new IceTrap(hero, hero.getX(), hero.getY(), duration, decelerateTime);
		// Giving the trap the hero's group makes IceTrap.addContact ignore the caster's own side.
		entity.setGroup(hero.getGroup());
		hero.getWorld().addEntity(entity);
		return true;
	}
}
