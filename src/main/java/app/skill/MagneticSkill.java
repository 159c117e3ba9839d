/*
 * Launches a thunder bolt from the hero's position with a check range, damage, launch count and
 * rate. Damage uses the same defense-based formula as IceBallSkill. Count and rate come from skill
 * 44 when the hero has it at the required level; otherwise they are 0 and 0.2.
 */
package app.skill;

import game.arena.PhysicsEntity;
import app.entity.Hero;
import app.entity.SlotAccess;

public class MagneticSkill extends Skill {
	private Hero hero;

	private SkillInfo damageStat;

	private SlotAccess skillLevels;

	public MagneticSkill(Hero hero) {
		super(43, TriggerType.SINGING_SKILL, hero, "iconmagnetic");
		this.hero = hero;
		// The info and the skill manager are cached here, so activate reads levels from the
		// manager the hero had at construction.
		damageStat = getInfo();
		skillLevels = this.hero.getStats2().getSkillManager();
	}

	@Override
	public boolean activate() {
		int level = getLevel();
		float baseDamage = damageStat.getFloatParam("baseDamage", level);
		float rateDamage = damageStat.getFloatParam("rateDamage", level);
		int times;
		float radio;
		float checkRange = damageStat.getFloatParam("checkRange", level);
		int damage = (int) ((baseDamage + hero.getStats2().getDefense()
				* rateDamage) * hero.getStats2().getDamageMultiplier());
		SkillDefinition sacrifice = SkillRegistry.getDefinition(44);
		if (skillLevels.getLevel(44) > 0
			&& hero.getStats2().getLevel() >= sacrifice.getRequiredLevel()) {
			// Both parameter arrays are indexed directly by skill 44's level, so level 2 reads
			// element 2 of each.
			times = (int) sacrifice.getParams("launchTimes")[skillLevels.getLevel(44)];
			radio = sacrifice.getParams("attenuationRate")[skillLevels
					.getLevel(44)];
		} else {
			times = 0;
			radio = 0.2f;
		}
		PhysicsEntity projectile = new ThunderBolt(hero, hero.getX(), hero.getY(), checkRange,
				damage, times, radio);
		projectile.setGroup(hero.getGroup());
		hero.getWorld().addEntity(projectile);
		return true;
	}
}
