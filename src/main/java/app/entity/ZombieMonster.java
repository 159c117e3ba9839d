/*
 * Zombie monster whose body breaks up in stages as it takes damage. A single hit that removes at
 * least 30% of max health moves it from stage 0 to stage 1, unless difficulty is OFF. That throws
 * gibs, swaps in the one-hand sprite and, above LOW difficulty, starts a blood trail that update
 * drops every difficulty.rate seconds. Later, health below 20% of max moves stage 1 to stage 2 and
 * swaps in the headless sprite. burst may poison the last creature accepted through accept.
 */
package app.entity;

import app.core.Config;
import app.core.Quality;
import app.core.SoundPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import game.arena.AnimatedEntity;
import game.arena.PhysicsEntity;
import game.arena.BattleStage;
import game.arena.BloodSplatter;
import game.arena.BloodSplatter.BloodColor;
import game.buff.BaseBuff;
import game.buff.BaseBuff.BuffSource;
import game.buff.BuffType;
import game.buff.ParticleBuff;

public class ZombieMonster extends Monster {
	private int stage = 0;
	private SpriteAnimation oneHandSprite;
	private SpriteAnimation noHeadSprite;
	private Quality difficulty = Config.defaultQuality;
	private float bloodTimer;
	private boolean bleeding;
	private Creature lastAttacker2;
	public ZombieMonster(Attributes stats, BattleStage world, float x, float y) {
		super(stats, world, "zombie.sprite", "zombie.png", x, y);
		loadSprites();
	}

	/**
	 * Each region of the frame set becomes one BloodSplatter. It starts at a random spot across
	 * the monster's width and up to two radii high, and moves in a random direction at speed 10 to
	 * 20, because MathUtils.random(10) returns 0..10.
	 */
	private void spawnGibs() {
		if (stage == 2) return;
		TextureRegion[] frames = getAnimator().getFrameRegions(17);
		for (int i = 0; i < frames.length; i++) {
			float torque = MathUtils.random(10) + 10;
			float angle = MathUtils.random(MathUtils.PI2);
			float randX = -getRadius() + MathUtils.random(getRadius() * 2.f);
			float randY = MathUtils.random(getRadius() * 2.f);
			BloodSplatter b = new BloodSplatter(getWorld(), getX() + randX, getY() + randY, frames[i], getAnimHeight(), getColorValue(), BloodColor.RED);
			b.setMotion(MathUtils.cos(angle) * torque, MathUtils.sin(angle) * torque, MathUtils.random(frames[i].getRegionWidth()), MathUtils.random(frames[i].getRegionHeight()));
			b.startWobble(torque);
			getWorld().addEntity(b);
		}
		SoundPlayer.playBodyPierce();
	}

	private void loadSprites() {
		oneHandSprite = createAnimator("zombieonehand.sprite", "zombie.png");
		noHeadSprite = createAnimator("zombienohead.sprite", "zombie.png");
	}

	@Override
	public void receiveDamage(PhysicsEntity attacker, int type, DamageType damage, float trueDamage) {
		// Health is read before and after the superclass call so that the loss from this one hit
		// can be measured.
		float lastValue = getStats().getHealth();
		super.receiveDamage(attacker, type, damage, trueDamage);
		float newValue = getStats().getHealth();
		// Example: with max 100, a hit from 80 to 45 loses 35, which is at least 30, so stage 1
		// begins. The else branch means one call moves at most one stage.
		if (difficulty != Quality.OFF && stage == 0 && lastValue - newValue >= getStats().getMaxHealth() * .3f) {
			stage = 1;
			spawnGibs();
			// The new animator gets the current animation height as its scale before it replaces
			// the old one.
			oneHandSprite.setScale(getAnimHeight());
			setAnimator(oneHandSprite);
			if (difficulty != Quality.LOW) {
				bleeding = true;
			}
		} else if (stage == 1 && newValue < getStats().getMaxHealth() * .2f) {
			stage = 2;
			spawnGibs();
			noHeadSprite.setScale(getAnimHeight());
			setAnimator(noHeadSprite);
		}
	}

	@Override
	public boolean accept(Creature source) {
		boolean result = super.accept(source);
		if (result) {
			lastAttacker2 = source;
		}
		return result;
	}

	@Override
	public void burst() {
		// Only a hit that lands in the area can poison. Then a 35% roll is made when an attacker
		// has been recorded. The buff's source is set to SKILL, so findModifier tells it apart
		// from other sources.
		if (getWorld().applyHitInArea(this, getStats().rollAttackRange(false), DamageType.GENERAL, .42f * (getStats().getSpellPower() + 1), false)) {
			if (lastAttacker2 != null && MathUtils.random(1f) <= .35f) {
				BaseBuff buff = new ParticleBuff(BuffType.MAGIC_POSION, this, "particle/posionbuff.p", null, 3, 10, 1, 0);
				buff.setSource(BuffSource.SKILL);
				lastAttacker2.getStats().applyModifier(buff);
			}
		}
	}

	@Override
	public void update() {
		super.update();
		if (bleeding) {
			bloodTimer += Gdx.graphics.getDeltaTime();
			// difficulty is taken from Config.defaultQuality when the object is built, so later
			// changes to the setting do not reach this zombie.
			if (bloodTimer > difficulty.rate) {
				bloodTimer = 0;
				AnimatedEntity blood = new AnimatedEntity(getWorld(), getX(), getY(), BloodColor.RED.texturePath, false);
				blood.setTimerPaused(true);
				getWorld().addEffect(blood);
			}
		}
	}
}
