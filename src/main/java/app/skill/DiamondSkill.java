/*
 * Fires one or more diamond shards fanned around the hero's facing. The count is one, or one more
 * than the level of skill 21 when the hero has that skill and meets its order. Every shard gets
 * the same damage and its own angle offset from ANGLE_OFFSETS.
 */
package app.skill;

import game.arena.PhysicsEntity;
import app.entity.Creature.Facing;
import app.entity.Hero;
import app.entity.SlotAccess;
import com.badlogic.gdx.math.MathUtils;

public class DiamondSkill extends Skill {

	private Hero hero;

	public DiamondSkill(Hero hero) {
		super(8, TriggerType.FIRE_SKILL, hero, "icondiamond");
		this.hero = hero;
	}

	@Override
	public boolean activate() {
		int count;
		int level = getLevel();
		Facing facing = hero.getFacing();
		SkillInfo soaringdragon = SkillRegistry.getSkillInfo(21);
		SlotAccess skills = hero.getStats2().getSkillManager();
		// Example: skill 21 at level 2, with a hero level at or above its order, gives count 3.
		// The shards then fly at -0.314, 0 and +0.314 radians from the facing.
		if (skills.getLevel(soaringdragon.getId()) > 0
				&& hero.getStats2().getLevel() >= soaringdragon.getOrder()) {
			count = skills.getLevel(soaringdragon.getId()) + 1;
		} else {
			count = 1;
		}
		float rateDamage = getInfo().getFloatParam("rateDamage", level);
		for (int i = 0; i < count; i++) {
			float angle = facing.angle;
			angle += ANGLE_OFFSETS[count][i];
			float fx = MathUtils.cos(angle) * 1.5f;
			float fy = 1.5f * MathUtils.sin(angle);
			// Damage is computeAttack(false) plus attack times rateDamage, truncated to int, and
			// is the same for every shard.
			int damage = (int) (hero.getStats2().computeAttack(false) + hero.getStats2()
					.getAttack() * rateDamage);
			PhysicsEntity projectile = new DiamondShard(hero, hero.getX() + fx, hero.getY() + fy, damage, angle);
			projectile.setGroup(hero.getGroup());
			// The shard starts 1.5 units out along its angle. The vector passed to setPosition is
			// 300 times that offset, with length 450.
			projectile.setPosition(fx * 300.0f, fy * 300.0f);
			hero.getWorld().addEntity(projectile);
		}
		return true;
	}

	// spread of the shards in radians, indexed by shard count
	private static final float[][] ANGLE_OFFSETS = { {}, { 0.0f },
			{ -0.15707964f, 0.15707964f },
			{ -0.31415927f, 0.0f, 0.31415927f },
			{ -0.34906587f, -0.15707964f, 0.15707964f, 0.34906587f } };
}
