/*
 * Boss monster. In update, its phase flips every 10 seconds between BOUNCE, which reflects magic
 * hits, and REFLEX, which reflects general and physical-crit hits. The phase is null until the
 * first update, because phaseTimer starts at 0 and the first flip turns null into BOUNCE. After a
 * random delay it enters the states 17 to 20 and buffs itself. While in them it drops a SpikeTrap
 * under the player every .4 seconds. Its particles follow the phase and the spike count. The count
 * is the static SpikeTrap.spikeCount, shared by all instances and reset to 0 by this constructor.
 */
package app.entity;

import app.core.GameAssets;
import app.core.SoundPlayer;
import app.dungeon.map.Chest;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import game.arena.PhysicsEntity;
import game.arena.BattleStage;
import game.buff.BaseBuff;
import game.buff.BuffType;

public class UndyingMonster extends Monster {
	private enum Phase {BOUNCE, REFLEX}
	private float phaseTimer;
	private float reviveDelay = 4f;
	private float reviveTimer;
	private boolean revived;
	private float bloodTimer;
	private float damageScale = .3f;
	private Phase phase;
	private ParticleEffect reflexParticle;
	private ParticleEffect undyingParticle;
	private ParticleEffect bounceParticle;

	public UndyingMonster(Attributes stats, BattleStage world, float x, float y, float scale) {
		super(stats, world, "undying.sprite", "undying.png", x, y, scale);
		loadParticles();
		setAggro(true);
		app.entity.SpikeTrap.spikeCount = 0;
	}

	private void loadParticles() {
		undyingParticle = GameAssets.getInstance().createParticle("particle/undyingblood.p");
		undyingParticle.scaleEffect(.65f);
		bounceParticle = GameAssets.getInstance().createParticle("particle/magicbounce.p");
		bounceParticle.scaleEffect(1.8f);
		reflexParticle = GameAssets.getInstance().createParticle("particle/reflexbuff.p");
		reflexParticle.scaleEffect(1.8f);
	}

	@Override
	public void receiveDamage(PhysicsEntity attacker, int type, DamageType damage, float trueDamage) {
		super.receiveDamage(attacker, type, damage, trueDamage);
		if (attacker != null && attacker instanceof Creature) {
			Creature c = (Creature) attacker;
			int reflect = (int) (type * damageScale);
			if (reflect < 1)
				reflect = 1;
			if ((phase == Phase.BOUNCE && damage == DamageType.MAGIC)
					|| (phase == Phase.REFLEX && (damage == DamageType.GENERAL || damage == DamageType.PHYSICAL_CRIT))) {
				c.receiveDamage(this, reflect, DamageType.REFLEX, 0);
			}
		}
	}

	@Override
	public void drawExtra(Batch batch, float x, float y) {
		super.drawExtra(batch, x, y);
		float offset = 0;
		// In the states 17 to 20, once the sheet frame passes 3, the particles are raised by two
		// radii of 30 pixels each.
		if (initMonster() && getAnimator().getFrameIndex() > 3) {
			offset = 2 * getRadius() * 30;
		}
		if (SpikeTrap.spikeCount > 0) {
			undyingParticle.setPosition(x, y + getRadius() * 3 * 30 + offset);
			undyingParticle.draw(batch, Gdx.graphics.getDeltaTime());
		}

		// no phase is set until the first update
		if (phase == Phase.BOUNCE) {
			bounceParticle.setPosition(x, y + getRadius() * 3 * 30 + offset);
			bounceParticle.draw(batch, Gdx.graphics.getDeltaTime());
		} else if (phase == Phase.REFLEX) {
			reflexParticle.setPosition(x, y + getRadius() * 5 * 30 + offset);
			reflexParticle.draw(batch, Gdx.graphics.getDeltaTime());
		}
	}

	@Override
	public void loadText() {
		super.loadText();
		if (undyingParticle != null) {
			undyingParticle.dispose();
		}
		if (reflexParticle != null) {
			reflexParticle.dispose();
		}
		if (bounceParticle != null) {
			bounceParticle.dispose();
		}
	}

	@Override
	public void spawnSparks() {
		super.spawnSparks();
		Chest chest = new Chest(Chest.ChestState.CLOSED, getWorld(), getX(), getY());
		getWorld().addEntity(chest);
	}

	@Override
	public void update() {
		super.update();
		//phase handling
		phaseTimer -= Gdx.graphics.getDeltaTime();
		if (phaseTimer <= 0) {
			phaseTimer = 10f;
			if (phase == Phase.BOUNCE)
				phase = Phase.REFLEX;
			else
				phase = Phase.BOUNCE;
		}
		if (!revived) {
			reviveTimer += Gdx.graphics.getDeltaTime();
			// The first entry waits 4 seconds; later entries wait a random 8 to 15 seconds, set
			// below. Entry also needs fewer than three spikes and an idle monster.
			if (app.entity.SpikeTrap.spikeCount < 3 && reviveTimer > reviveDelay && isIdle()) {
				revived = true;
				// The state is the facing value plus 17, which initMonster tests against the range
				// 17 to 20.
				setState(getFacing().f + 17);
				LayoutStyle cfg = new LayoutStyle();
				cfg.setShadowY(1000);
				cfg.setCount(999);
				cfg.setBorderBottom(999);
				BaseBuff buff = new BaseBuff(BuffType.DIZZY_RESISTANCE_MAX, this, cfg, 5f, DamageType.NONE, 0, 0f, 0f);
				// Goes through applyModifier, so the buff takes effect at the next
				// Attributes.tick.
				getStats().applyModifier(buff);
				SoundPlayer.playUndying();
			}
		} else {
			// revived stays true until the animation reaches its last frame in one of the states
			// 17 to 20. Outside them, no spikes are dropped and the exit check waits.
			if (initMonster()) {
				bloodTimer += Gdx.graphics.getDeltaTime();
				if (bloodTimer > .4f) {
					bloodTimer = 0;
					BattleStage world = getWorld();
					PhysicsEntity par = world.getPlayer();
					SpikeTrap trap = new SpikeTrap(this, par.getX(), par.getY(), .1f, .3f, 1f);
					// A trap is armed only while fewer than three spikes have been counted; the
					// counter still rises for every trap.
					trap.setArmed(app.entity.SpikeTrap.spikeCount < 3);
					world.addEntity(trap);
					app.entity.SpikeTrap.spikeCount++;
					SoundPlayer.playBossSpike();
				}
				if (getAnimator().isLastFrame()) {
					revived = false;
					reviveTimer = 0;
					reviveDelay = MathUtils.random(8f, 15f);
					recoverFromHit(getFacing());
				}
			}
		}
	}

	@Override
	protected float getFrameDuration() {
		// The states 17 to 20 play at a fixed .15 seconds per frame.
		if (initMonster()) {
			return .15f;
		}
		return super.getFrameDuration();
	}

	public boolean initMonster() {
		return getState() >= 17 && getState() <= 20;
	}
}
