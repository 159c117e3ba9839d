/*
 * Fires one ice ball straight along the hero's facing. Its damage is the level's baseDamage plus
 * defense times rateDamage, scaled by the hero's damage multiplier and truncated.
 */
package app.skill;

import game.arena.PhysicsEntity;
import app.entity.Creature.Facing;
import app.entity.Hero;
import com.badlogic.gdx.math.MathUtils;

public class IceBallSkill extends Skill {
	private Hero hero;

	public IceBallSkill(Hero hero) {
		super(53, TriggerType.FIRE_SKILL, hero, "iconiceball");
		this.hero = hero;
	}

	@Override
	public boolean activate() {
		Facing facing = hero.getFacing();
		int level = getLevel();
		SkillInfo skillinfo = getInfo();
		float rateDamage = skillinfo.getFloatParam("rateDamage", level);
		float baseDamage = skillinfo.getFloatParam("baseDamage", level);
		float duration = skillinfo.getFloatParam("duration", level);
		float speed = 1.5f;
		// Example: baseDamage 100, defense 50, rateDamage 2 and multiplier 1.2 give (100 + 50 * 2)
		// * 1.2 = 240.
		int damage = (int) ((baseDamage + hero.getStats2().getDefense() * rateDamage)
				* hero.getStats2().getDamageMultiplier());
		float fx = MathUtils.cos(facing.angle) * speed;
		float fy = MathUtils.sin(facing.angle) * speed;
		// The ball starts 1.5 units ahead of the hero along its facing. The setPosition vector is
		// 250 times that offset, with length 375.
		PhysicsEntity projectile = new IceBall(hero, hero.getX() + fx, hero.getY() + fy, duration, damage);
		projectile.setGroup(hero.getGroup());
		projectile.setPosition(fx * 250.0f, fy * 250.0f);
		hero.getWorld().addEntity(projectile);
		return true;
	}
}
