/*
 * Worm monster that splits when it dies. In spawnSparks it throws 2 to 8 blood particles and,
 * while splitLevel is above 0, spawns two smaller worms one level lower. Each child has a chase AI
 * and green blood. splitLevel indexes wormScales, so it must be 0 to 4; the scale sets both the
 * sprite size and the children's health. accept records the last creature it accepted, and burst
 * slows that creature after an area hit.
 */
package app.entity;

import app.core.SoundPlayer;
import ai.ChaseAi;
import com.badlogic.gdx.math.MathUtils;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;
import game.arena.BloodSplatter.BloodColor;
import game.buff.BaseBuff;
import game.buff.BaseBuff.BuffSource;
import game.buff.BuffType;
import game.buff.ParticleBuff;

public class WormMonster extends Monster {
	private static final float[] wormScales = new float[]{.5f, .65f, .8f, 1.f, 1.2f};
	private static final BuffType[] slowEffects = new BuffType[]{BuffType.WORM_SLOW1, BuffType.WORM_SLOW2, BuffType.WORM_SLOW3};
	private Creature attacker;
	private int splitLevel;

	public WormMonster(Attributes stats, int splitLevel, BattleStage world, float x, float y) {
		this(stats, splitLevel, world, "worm.sprite", "worm.png", x, y, wormScales[splitLevel], false);
		advanceAnim(wormScales[splitLevel]);
	}

	public WormMonster(Attributes stats, int splitLevel, BattleStage world, String sprite, String atlas, float x, float y, float scale, boolean direction) {
		super(stats, world, sprite, atlas, x, y, scale, direction);
		this.splitLevel = splitLevel;
	}

	@Override
	public boolean accept(Creature source) {
		boolean result = super.accept(source);
		if (result) {
			attacker = source;
		}
		return result;
	}

	@Override
	public void spawnSparks() {
		// MathUtils.random(6) returns 0..6, so loops is 2..8.
		int loops = MathUtils.random(6) + 2;
		for (int i = 0; i < loops; i++) {
			float offsetX = MathUtils.random(.6f);
			float offsetY = MathUtils.random(.6f);
			String c = MathUtils.randomBoolean() ? "particle/bloodYellow.p" : "particle/bloodGreen.p";
			AnimatedEntity spark = new AnimatedEntity(getWorld(), offsetX + getX(), offsetY + getY(), c, false, wormScales[splitLevel] * 2);
			spark.setTimerPaused(true);
			getWorld().addEffect(spark);
		}
		if (splitLevel > 0) {
			// Decremented first, so both children and their health scale use the next lower level.
			splitLevel--;
			for (int i = 0; i < 2; i++) {
				Attributes cfg = getStats();
				Attributes recycle = cfg.copy();
				// Example: a level 3 parent with max health 100 makes two children at level 2,
				// each with 100 * .8 = 80 max health at full health. Barrier is halved by integer
				// division, so 3 becomes 1. The parent's buff-adjusted max is used, while copy()
				// carries only base values.
				recycle.setMaxHealth((int) (cfg.getMaxHealth() * wormScales[splitLevel]));
				recycle.setHealth(recycle.getMaxHealth());
				recycle.setBarrier(cfg.getBarrier() / 2);
				WormMonster worm = new WormMonster(recycle, splitLevel, getWorld(), getX(), getY());
				worm.setLevel(2);
				worm.setBehavior(new ChaseAi(worm, .7f, 1.1f, true, true, 7));
				worm.setBloodColor(BloodColor.GREEN);
				worm.queueEffect(63, .05f);
				getWorld().addEntity(worm);
			}
		}
	}

	@Override
	public void burst() {
		if (getWorld().isEnemyInRange(this)) {
			SoundPlayer.playHurt4();
		}
		BattleStage world = getWorld();
		Attributes stats = getStats();
		// The radius is rolled over the full min-to-max range, and the strength is (spell power +
		// 1) * .42.
		int radius = stats.rollAttackRange(false);
		if (world.applyHitInArea(this, radius, DamageType.GENERAL, (stats.getSpellPower() + 1) * .42f, false)) {
			if (attacker != null) {
				Attributes effects = attacker.getStats();
				// Applies the first of the three slow types that the attacker lacks with source
				// UNKOWN, so the slows stack up to three. A slow queued but not yet applied by
				// tick is not found, and tick then replaces a buff of the same type and source
				// rather than stacking it.
				for (int i = 0; i < slowEffects.length; i++) {
					BaseBuff current = effects.findModifier(slowEffects[i], BuffSource.UNKOWN);
					if (current == null) {
						LayoutStyle cfg = new LayoutStyle();
						// Attributes.getDamage and getAttackSpeed use these summed fields as the
						// factors (padding + 1) and (marginTop + 1).
						cfg.setPadding(-.3f);
						cfg.setMarginTop(-.2f);
						ParticleBuff buff = new ParticleBuff(slowEffects[i], this.attacker, "particle/slow.p", cfg, 3, 0, 0, 0);
						buff.setScale(.5f);
						effects.applyModifier(buff);
						break;
					}
				}
			}
		}
	}
}
