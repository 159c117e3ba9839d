/*
 * Boss monster run by a state machine in update. While it has a target, it waits, then either
 * breathes fire when roughly lined up with the target horizontally, or walks toward the target and
 * plays an attack that queues a short meteor barrage. Separately from that cycle, it requests
 * soldiers or fighters through SpawnTask whenever its spawn clock is full and few enemies remain.
 * On death it plays a timed chain of explosions before isDead reports true. The area effect stored
 * by addListener is attached to each fire breath and meteor it creates, and drawExtra draws eye
 * particles chosen by whether the boss stepped this frame.
 */
package app.entity;

import com.badlogic.gdx.Gdx;
import app.core.GameAssets;
import app.core.SoundPlayer;
import app.dungeon.map.Chest;
import ai.ChaseAi;
import game.arena.AnimatedEntity;
import game.arena.AreaEffect;
import game.arena.BattleStage;
import game.arena.BloodSplatter;
import game.arena.ContactCallback;
import game.arena.PhysicsEntity;
import app.skill.MeteorBarrage;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Fixture;

public class DragonBoss extends Monster implements ContactCallback {

	/**
	 * WAIT counts down to a decision, ATTACK_READY walks toward the target until stateTimer runs
	 * out, IN_ATTACK plays animation 12, IN_FIRE plays animation states 16 to 19, and DYING runs
	 * the explosion sequence.
	 */
	private enum BossState {
		WAIT, ATTACK_READY, IN_ATTACK, IN_FIRE, DYING
	}

	private BossState				state3;
	Creature						target;

	/**
	 * Seconds left in the current phase, reduced every update: 0 to 1.5 after resetState, and 1 to
	 * 4 for the walk-up in ATTACK_READY.
	 */
	private float					stateTimer;
	/**
	 * Guards the key-frame effects of an attack so they fire once per attack.
	 */
	private boolean					attackEffectPlayed;

	private float					explosionTimer;
	/**
	 * Set to 3.5 by die, and isDead stays false until it has run down.
	 */
	private float					dyingTimer;

	private ParticleEffect[]		leftEyeEffects;
	private ParticleEffect[]		rightEyeEffects;

	/**
	 * True only for updates in which the boss stepped toward its target; it is cleared at the
	 * start of each update and read by drawExtra.
	 */
	private boolean					moving2;
	/**
	 * Projectile of the current IN_FIRE phase; it stays null until animation frame 8 creates it,
	 * which stops a second one from spawning.
	 */
	private DragonFire fireball;

	/**
	 * Meteors still to drop after an attack, one every 0.5 seconds.
	 */
	private int						minionsLeft;
	private float					minionTimer;

	/**
	 * Both start at 0, so the first update already meets spawnTimer >= spawnInterval and requests
	 * a spawn; SpawnTask then sets a new interval.
	 */
	float							spawnInterval;
	float							spawnTimer;

	public DragonBoss(Attributes attributes, BattleStage world,
			String animations, String type, float x, float y, float scale, boolean corpse) {
		super(attributes, world, animations, type, x, y, scale, corpse);
		state3 = BossState.WAIT;

		initEffects();
	}

	/**
	 * Adds a Rusher at the left or right edge (x 26 or 44) at a random height between 31 and 38,
	 * with a negative regen value and no blood.
	 */
	void spawnFighter() {
		Attributes att = new Attributes(4);
		att.setDamage(1f);
		att.setAttackSpeed(0.6f);
		att.setHealRatio(5);
		att.setMaxHealth(80);
		att.setHealth(80f);
		att.setAttackRange(1.5f);
		att.setMinRange(25);
		att.setMaxRange(40);
		att.setRegen(-0.5f);
		float x = MathUtils.randomBoolean() ? 26 : 44;
		float y = MathUtils.random(31f, 38f);
		Rusher fighter = new Rusher(att, getWorld(), "fighter.sprite", "fighter.png", x, y, 1.2f);
		fighter.setLevel(2);
		fighter.setSpeed(1.2f);
		fighter.setBloodColor(BloodSplatter.BloodColor.NONE);
		fighter.setWanderRange(5f, 8f);
		getWorld().addEntity(fighter);
	}

	/**
	 * Same placement as spawnFighter, but adds a plain Monster with lower stats, steered by a
	 * ChaseAi.
	 */
	void spawnSoldier() {
		Attributes att = new Attributes(3);
		att.setDamage(0.6f);
		att.setAttackSpeed(0.6f);
		att.setHealRatio(4);
		att.setMaxHealth(50);
		att.setHealth(50f);
		att.setAttackRange(1f);
		att.setMinRange(20);
		att.setMaxRange(30);
		att.setRegen(-0.6f);
		float x = MathUtils.randomBoolean() ? 26 : 44;
		float y = MathUtils.random(31f, 38f);
		Monster soldier = new Monster(att, getWorld(), "soldier.sprite", "soldier.png", x, y, 1.2f);
		soldier.setLevel(2);
		soldier.setBehavior(new ChaseAi(soldier, 0.7f, 1.5f, true, true, 9f));
		soldier.setBloodColor(BloodSplatter.BloodColor.NONE);
		getWorld().addEntity(soldier);
	}

	private void initEffects() {

		// Installed first so that getSkill returns it for the fire breath and the meteors.
		addListener(new TargetTracker(this, AreaEffect.AreaType.ALERT_RANGE, AreaEffect.AreaType.BODY, 0f, 0f, 15f));

		resetState();

		// The boss starts inactive.
		setActive2(false);

		leftEyeEffects = new ParticleEffect[2];
		rightEyeEffects = new ParticleEffect[2];

		// Index 0 of each array is drawn while the boss is stepping, and index 1 otherwise.
		leftEyeEffects[0] = GameAssets.getInstance().createParticle("particle/dragoneye.p");
		leftEyeEffects[0].start();
		rightEyeEffects[0] = GameAssets.getInstance().createParticle("particle/dragoneye.p");
		rightEyeEffects[0].start();

		leftEyeEffects[1] = GameAssets.getInstance().createParticle("particle/dragoneye2.p");
		leftEyeEffects[1].start();
		rightEyeEffects[1] = GameAssets.getInstance().createParticle("particle/dragoneye2.p");
		rightEyeEffects[1].start();
	}

	private void resetState() {
		target = null;
		state3 = BossState.WAIT;
		stateTimer = MathUtils.random(1.5f);
	}

	@Override
	public boolean isDead() {
		// Stays false for the 3.5 seconds after die so the explosion phase can play.
		return super.isDead() && dyingTimer <= 0;
	}

	@Override
	public void receiveDamage(PhysicsEntity source, int dmg, DamageType type, float critical) {
		// Damage is ignored once the dying sequence has started.
		if (state3 == BossState.DYING) {
			return;
		}
		super.receiveDamage(source, dmg, type, critical);
	}

	@Override
	public void onBeginContact(PhysicsEntity entity, Fixture thisFixture, Fixture hitFixture) {
	}

	@Override
	public void onEndContact(PhysicsEntity entity, Fixture thisFixture, Fixture hitFixture) {
	}

	@Override
	protected float getFrameDuration() {
		// Fire breath animations run at a fixed 0.1 seconds per frame.
		if (initMonster()) {
			return 0.1f;
		}
		return super.getFrameDuration();
	}

	@Override
	public void drawExtra(Batch batch, float x, float y) {
		super.drawExtra(batch, x, y);
		// Eye particles sit 14 units left and right of x and 67 above y.
		if (moving2) {
			leftEyeEffects[0].setPosition(x - 14, y + 67);
			leftEyeEffects[0].draw(batch, Gdx.graphics.getDeltaTime());
			rightEyeEffects[0].setPosition(x + 14, y + 67);
			rightEyeEffects[0].draw(batch, Gdx.graphics.getDeltaTime());
		} else {
			leftEyeEffects[1].setPosition(x - 14, y + 67);
			leftEyeEffects[1].draw(batch, Gdx.graphics.getDeltaTime());
			rightEyeEffects[1].setPosition(x + 14, y + 67);
			rightEyeEffects[1].draw(batch, Gdx.graphics.getDeltaTime());
		}
	}

	@Override
	public void die() {
		super.die();
		dyingTimer = 3.5f;
		state3 = BossState.DYING;
	}

	@Override
	public void spawnSparks() {
		// Two closed chests are placed side by side, the second with a higher drop bonus range
		// (1.6 to 2.8 against 1 to 2.2).
		Chest chest = new Chest(Chest.ChestState.CLOSED, getWorld(), 33.333332f, 38.4f);
		chest.setDropBonus(MathUtils.random(1f, 2.2f));
		getWorld().addEntity(chest);

		chest = new Chest(Chest.ChestState.CLOSED, getWorld(), 35.333332f, 38.4f);
		chest.setDropBonus(MathUtils.random(1.6f, 2.8f));
		getWorld().addEntity(chest);
	}

	// States 16 to 19 are the fire breath animations, one per facing.
	public boolean initMonster() {
		return getState() >= 16 && getState() <= 19;
	}

	@Override
	public void update() {
		// The base update runs first, and the state machine then reads its animator state.
		super.update();

		float t = Gdx.graphics.getDeltaTime();
		stateTimer -= t;
		if (dyingTimer > 0) {
			dyingTimer -= t;
		}

		moving2 = false;

		// At this decision point, if WAIT has timed out with no target, the phase simply restarts.
		if (state3 == BossState.WAIT && stateTimer <= 0) {
			if (target != null) {
				// Breath needs the target within 3 units horizontally; the chance is then 0.65 if
				// the vertical gap exceeds 3.5, else 0.35. For example, dx 1.5 and dy 5 give a 65%
				// chance of breath; otherwise the boss enters ATTACK_READY for
				// MathUtils.random(3)+1, that is 1 to 4 seconds.
				float ratioY = Math.abs(this.getY() - target.getY()) > 3.5f ? 0.65f : 0.35f;
				if (Math.abs(this.getX() - target.getX()) < 3 && MathUtils.random(1f) < ratioY) {
					state3 = BossState.IN_FIRE;
					// Breath animation states are 16 plus the facing index, matching the range
					// initMonster checks.
					setState(getFacing().index + 16);
					fireball = null;
					SoundPlayer.playRedDragon3();
					AnimatedEntity fire = new AnimatedEntity(getWorld(), getX(), getY() + 1, "particle/bossskill01.p",
							true, 0.7f);
					fire.setTimerPaused(true);
					getWorld().addEntity(fire);
				} else {
					state3 = BossState.ATTACK_READY;
					stateTimer = MathUtils.random(3) + 1;
				}
			} else {
				resetState();
			}
		} else if (target != null && state3 == BossState.ATTACK_READY) {
			// Steps 0.12 units per update toward the target while more than 2 units away
			// horizontally, using walking state 8.
			if (this.getX() > target.getX() + 2) {
				this.setState(8);
				moveTo(this.getX() - 0.12f, this.getY());
				moving2 = true;
			} else if (this.getX() < target.getX() - 2) {
				this.setState(8);
				moveTo(this.getX() + 0.12f, this.getY());
				moving2 = true;
			}
			if (stateTimer <= 0) {
				// Switches to animation 12 and starts a camera shake that the key frame later
				// stops.
				state3 = BossState.IN_ATTACK;
				setState(12);
				recoverFromHit(Creature.Facing.DOWN);
				accept(target);
				getWorld().getCameraController().shake();
				attackEffectPlayed = false;
				SoundPlayer.playRedDragon1();
			}
		} else if (target != null && state3 == BossState.IN_ATTACK) {
			// At the attack's key frame, bursts appear 3.5 units to each side and 2 to 5 meteors
			// (random(3)+2) are queued.
			if (!attackEffectPlayed && getAnimator().isAtKeyFrame()) {
				attackEffectPlayed = true;
				getWorld().getCameraController().stopShake();
				AnimatedEntity effect = new AnimatedEntity(getWorld(), getX() - 3.5f, getY() - 1,
						"particle/bossattack01.p", true, 0.7f);
				effect.setTimerPaused(true);
				getWorld().addEntity(effect);
				effect = new AnimatedEntity(getWorld(), getX() + 3.5f, getY() - 1, "particle/bossattack01.p", true, 0.7f);
				effect.setTimerPaused(true);
				getWorld().addEntity(effect);

				SoundPlayer.playRedDragon2();

				minionsLeft = MathUtils.random(3) + 2;
				minionTimer = 0.5f;
			}
			// The attack phase ends when the animator reports idle.
			if (isIdle()) {
				resetState();
			}
		} else if (state3 == BossState.IN_FIRE && initMonster()) {
			// The projectile is created when frame 8 shows, once per breath.
			if (getAnimator().getFrame() == 8 && fireball == null) {
				fireball = new DragonFire(this, getX(), getY(), 2f, 22, 1.5f, 0.5f);
				fireball.addEffect(getSkill());
				getWorld().addEntity(fireball);
			} else if (!getAnimator().isFinished()) {
				// During the breath the boss creeps at half walking speed, 0.06 per update.
				if (this.getX() > target.getX() + 2) {
					this.moveTo(this.getX() - 0.06f, this.getY());
					moving2 = true;
				} else if (this.getX() < target.getX() - 2) {
					this.moveTo(this.getX() + 0.06f, this.getY());
					moving2 = true;
				}
				// Until the projectile becomes active, it is kept at the boss's position.
				if (fireball != null && !fireball.isActive()) {
					fireball.moveTo(getX(), getY());
				}
			} else {
				resetState();
			}
		} else if (state3 == BossState.DYING) {
			// Death animation state is 4 plus the facing index.
			setState(getFacing().index + 4);
			explosionTimer -= t;
			// Each time the timer expires, three bursts appear within 4 units left or right and 5
			// above, and the next round comes 0.1 to 0.3 seconds later.
			if (explosionTimer < 0) {
				for (int i = 0; i < 3; i++) {
					explosionTimer = MathUtils.random(0.2f) + 0.1f;
					float x = getX() - 4 + MathUtils.random(8);
					float y = getY() + MathUtils.random(5);
					AnimatedEntity effect = new AnimatedEntity(getWorld(), x, y, "particle/fireballbomb.p", true);
					getWorld().addEntity(effect);
				}
				SoundPlayer.playBomb();
			}
		}

		// spawnTimer is capped at spawnInterval, so time beyond it does not accumulate.
		spawnTimer += t;
		spawnTimer = spawnTimer >= spawnInterval ? spawnInterval : spawnTimer;

		if (state3 != BossState.DYING) {
			// Spawning is requested only while 5 or fewer enemies are present; SpawnTask runs
			// through runOnRender and resets the timer.
			if (spawnTimer >= spawnInterval && getWorld().getEnemyCount() <= 5) {
				getWorld().runOnRender(new SpawnTask(this));
			}
		}

		// Once a breath animation finishes, recoverFromHit is called with facing DOWN.
		if (initMonster() && getAnimator().isFinished()) {
			this.recoverFromHit(Creature.Facing.DOWN);
		}

		if (minionsLeft > 0) {
			minionTimer -= t;
			if (minionTimer <= 0) {
				minionTimer = 0.5f;
				minionsLeft--;
				// Meteors are placed at whole-number x from 26 to 44 and y from 35 to 44, each
				// carrying the tracker effect.
				float x = MathUtils.random(26, 44);
				float y = MathUtils.random(35, 44);
				MeteorBarrage meteor = new MeteorBarrage(this, x, y, 18, 1);
				meteor.addEffect(getSkill());
				getWorld().addEntity(meteor);
			}
		}
	}

	// The target tracker, also given to the fire breath and the meteors so that a creature near
	// them becomes the dragon's target.
	private AreaEffect tracker;

	/**
	 * Stores the effect for getSkill and also attaches it to the boss itself.
	 */
	public void addListener(AreaEffect effect) {
		tracker = effect;
		addEffect(effect);
	}

	public AreaEffect getSkill() {
		return tracker;
	}

	public void setActive2(boolean active) {
		setActive(active);
	}
}
