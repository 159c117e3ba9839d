/*
 * Drops a slowing trap at the hero's position, configured from four per-level parameters. The trap
 * entity then handles contact, applying the slow and removing itself.
 */
package app.skill;

import app.entity.Hero;
import game.arena.PhysicsEntity;

public class IceTrapSkill extends Skill
{
	private Hero hero;
	
	@Override
	public boolean activate() {
		final int level = this.getLevel();
		final SkillInfo info = this.getInfo();
		final float duration = info.getFloatParam("duration", level);
		final float attackSpeedDown = info.getFloatParam("attackSpeedDown", level);
		final float runSpeedDown = info.getFloatParam("runSpeedDown", level);
		final float decelerateTime = info.getFloatParam("decelerateTime", level);
		// TrapEntity takes the move slow before the attack slow, so runSpeedDown must come first
		// here.
		final PhysicsEntity trapEntity = new TrapEntity(this.hero.getWorld(), this.hero.getX(), this.hero.getY(), duration, runSpeedDown, attackSpeedDown, decelerateTime);
		// The trap takes the hero's group; TrapEntity only slows creatures whose group differs
		// from its own.
		trapEntity.onResume(this.hero.getGroup());
		this.hero.getWorld().addEntity(trapEntity);
		return true;
	}
	
	public IceTrapSkill(final Hero hero) {
		super(26, TriggerType.SINGING_SKILL, hero, "icontrap");
		this.hero = hero;
	}
}
