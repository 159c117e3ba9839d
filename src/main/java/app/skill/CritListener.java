/*
 * Callback run when a SuperAttackSkill charge is released. It turns the charge progress into an
 * area hit around the hero and draws the matching particles. Damage scales with how close the
 * progress lands to 0.4 and with the per-slot crit multiplier taken from skill 64's template.
 */
package app.skill;

import app.core.SoundPlayer;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.Hero2;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;

class CritListener implements Hero.ChargeCallback
{
	/**
	 * Package-visible so the listener can reach the skill's hero field.
	 */
	final SuperAttackSkill owner;
	
	@Override
	public void onCharged(final float progress) {
		final BattleStage world = this.owner.hero.getWorld();
		final Hero2 stats2 = this.owner.hero.getStats2();
		// The maxCritMultiple array is indexed by the hero's slot value for skill 64. This needs
		// SkillRegistry loaded and the slot within the parsed array.
		final float critMultiple = SkillRegistry.getTemplate(64).parseParam("maxCritMultiple")[stats2.getSkillManager().getSlot(64)];
		// damage is highest when the charge is released at 0.4
		final float deviation = Math.abs((progress - 0.4f) / 1.0f);
		// Examples: progress 0.4 gives accuracy 1.0, 0.0 gives 0.6, and 1.0 gives 0.4.
		final float accuracy = 1.0f - deviation;
		final float sideOffset = 0.8f;
		// The perfect-tip particle appears only when progress lies strictly within 0.05 of 0.4,
		// that is, between 0.35 and 0.45.
		if (accuracy > 0.95f) {
			final float tipX = this.owner.hero.getX() + this.owner.hero.getFacing().dx * 1.7f;
			final float tipY = this.owner.hero.getY() + 0.8f;
			world.addEffect(new AnimatedEntity(world, tipX, tipY, "particle/perfecttip.p", true, 0.5f));
		}
		// Damage is calcDamage(true) × critMultiple × accuracy, truncated to int. For example, 100
		// × 2.0 × 0.9 gives 180. The knockback-style factor averages 1 with the fury ratio.
		world.applyHitInArea(this.owner.hero, (int)(stats2.calcDamage(true) * critMultiple * accuracy), DamageType.PHYSICAL_CRIT, (1.0f + stats2.getFuryRatio()) * 0.5f, true);
		SoundPlayer.playSuperHurt2();
		final Creature.Facing facing = this.owner.hero.getFacing();
		float yOffset = 0.0f;
		// Left and right facings lift the crit particle by 0.8 units; the other facings keep it at
		// the hero's y.
		if (facing == Creature.Facing.LEFT || facing == Creature.Facing.RIGHT) {
			yOffset = sideOffset;
		}
		// The facing angle is converted from radians to degrees (180/π ≈ 57.2958).
		world.addEffect(new AnimatedEntity(world, this.owner.hero.getX(), this.owner.hero.getY() + yOffset, "particle/crit.p", true, 1.2f, facing.angle * 57.295776f));
	}
	
	CritListener(final SuperAttackSkill owner) {
		super();
		this.owner = owner;
	}
}
