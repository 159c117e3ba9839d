/*
 * Waits hidden for hideDuration, plays its rise frames, stays up for showDuration, then plays its
 * fall frames and dies, all stepped by update through SpikeState. The contact callbacks keep
 * targets, the creatures of other groups touching it, and while rising or up it hits each of them
 * every 0.8 s for damageScale of their max health. If armed, reaching SHOW has a 20% chance to set
 * triggered, which keeps it up, sends a BloodPickup to the owner about each second and lets the
 * seventh damaging hit end it.
 */
package app.entity;

import app.core.Config;
import app.core.GameAssets;

import com.badlogic.gdx.Gdx;

import game.arena.PhysicsEntity;
import game.arena.BloodPickup;
import game.arena.ContactCallback;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.ArrayList;

/**
 * 隐藏一段时间后升起, 升起期间持续伤害接触到的敌人并把敌人弹开, 一段时间后落下消失
 */
public class SpikeTrap extends Monster implements ContactCallback {
	public static int spikeCount = 0;

	private enum SpikeState {
		HIDE, FADE_IN, SHOW, FADE_OUT
	};

	private Creature owner;
	private ArrayList<Creature> targets;
	private SpikeState state2 = SpikeState.HIDE;
	private float summonTimer2;

	private float hideDuration;
	private float showDuration;
	private float hideTimer;
	private float showElapsed;

	/**
	 * While triggered, counts damaging hits and doubles as the frame shown in row 2, so it stays
	 * in 0 to 6.
	 */
	private int hitCount;

	private float frameTimer;
	private int animRow;
	private int animFrame;

	private float attackCooldown;

	private boolean triggered;

	private float damageScale;

	private boolean armed;
	private com.badlogic.gdx.graphics.g2d.ParticleEffect particles;

	/**
	 * @param damageScale
	 *            每次伤害占目标最大生命值的比例
	 * @param hide
	 *            升起前隐藏的时间
	 * @param show
	 *            升起后保持的时间
	 */
	public SpikeTrap(Creature owner, float x, float y, float damageScale, float hide, float show) {
		super(new Attributes(0, 999), owner.getWorld(), "bigspike.sprite", "bigspike.png", x, y, 2.0f, true);

		this.damageScale = damageScale;
		hideDuration = hide;
		showDuration = show;

		this.owner = owner;
		onResume(owner.getGroup());
		advanceAnim(1.0f);
		side = Creature.Faction.OBJECT;
		setVisible(false);
		setName("Spike");
		targets = new ArrayList<>();
		particles = GameAssets.getInstance().createParticle("particle/bigspike.p");
		particles.scaleEffect(0.6f);
	}

	private boolean startFadeIn() {
		if (state2 == SpikeState.HIDE) {
			state2 = SpikeState.FADE_IN;
			frameTimer = 0;
			animRow = 0;
			animFrame = 0;
			return true;
		}
		return false;
	}

	/**
	 * 狂暴状态下每次受到伤害计数一次, 超过6次后尖刺消失
	 */
	@Override
	public void onDamaged(PhysicsEntity target, int val, DamageType receiveWhatTypeOfDamage, float patternHeight) {
		if (triggered && val > 0) {
			hitCount++;
			if (hitCount > 6) {
				hitCount = 6;
				initMonster();
			}
		}
	}

	@Override
	public void onEndContact(PhysicsEntity entity, Fixture fixtureA, Fixture fixtureB) {
		if (entity instanceof Creature) {
			Creature t = (Creature) entity;
			targets.remove(t);
		}
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
		// Converts the position to screen pixels at 30 per world unit; particles are drawn first
		// so the sprite covers them.
		float cx = Config.defaultWidth / 2 - (getWorld().getViewWidth() - getX()) * 30.0f;
		float cy = Config.defaultHeight / 2 - (getWorld().getViewHeight() - getY()) * 30.0f;
		particles.setPosition(cx, cy);
		particles.draw(batch, Gdx.graphics.getDeltaTime());

		super.render(batch);
	}

	@Override
	public void onBeginContact(PhysicsEntity entity, Fixture fixtureA, Fixture fixtureB) {
		if (entity instanceof Creature) {
			Creature t = (Creature) entity;
			if (t.getGroup() != getGroup() && !targets.contains(t)) {
				targets.add(t);
			}
		}
	}

	@Override
	public void update() {
		super.update();

		float delta = Gdx.graphics.getDeltaTime();

		if (triggered && state2 == SpikeState.SHOW) {
			getAnimator().setFrameIndex(2);
			getAnimator().setLastFrame(hitCount);
			summonTimer2 += delta;
			// The timer resets only when a pickup spawns, so while the owner is dead none are
			// made.
			if (summonTimer2 > 1) {
				if (!owner.isDead()) {
					summonTimer2 = 0;
					BloodPickup blood = new BloodPickup(getWorld(), getX(), getY());
					getWorld().addEntity(blood);
					blood.setTarget(owner);
				}
			}
		} else {
			getAnimator().setFrameIndex(animRow);
			getAnimator().setLastFrame(animFrame);
		}

		if (state2 == SpikeState.FADE_IN || state2 == SpikeState.SHOW) {
			// attackCooldown starts at 0, so the first FADE_IN update hits at once; damage
			// truncates, so max health 250 at damageScale 0.05 deals 12.
			if (attackCooldown <= 0) {
				attackCooldown = 0.8f;
				for (Creature t : targets) {
					if (t.isDead() || t.isActive()) {
						continue;
					}
					t.receiveDamage(this, (int) (t.getStats().getMaxHealth() * damageScale), DamageType.REFLEX,
							0.5f);

					// 把敌人弹出
					float dir = t.getFacing().getDirection().angle;
					t.setPosition(MathUtils.cos(dir) * 180, MathUtils.sin(dir) * 180);
				}
			}
			attackCooldown -= delta;
		}

		if (state2 == SpikeState.HIDE) {
			// The timer only runs while below hideDuration, so a hide of zero or less never starts
			// the rise.
			if (hideTimer < hideDuration) {
				hideTimer += delta;
				if (hideTimer >= hideDuration) {
					startFadeIn();
				}
			}
		} else if (state2 == SpikeState.FADE_IN) {
			frameTimer += delta;
			if (frameTimer > 0.03f) {
				frameTimer = 0;
				if (getAnimator().isLastFrame()) {
					state2 = SpikeState.SHOW;
					// triggered is rolled once, on entering SHOW, so setArmed only matters if
					// called before this point.
					triggered = armed && MathUtils.random(1.0f) < 0.2f;
					showElapsed = 0;
					animRow = 1;
					animFrame = 0;
				} else {
					animFrame++;
				}
			}
		} else if (state2 == SpikeState.SHOW) {
			showElapsed += delta;
			// A triggered spike never times out; only onDamaged ends it.
			if (!triggered) {
				if (showElapsed >= showDuration) {
					state2 = SpikeState.FADE_OUT;
					frameTimer = 0;
					animRow = 2;
					animFrame = 0;
				}
			}
		} else if (state2 == SpikeState.FADE_OUT) {
			frameTimer += delta;
			if (frameTimer > 0.01f) {
				frameTimer = 0;
				if (getAnimator().isLastFrame() && !isDead()) {
					initMonster();
				} else {
					animFrame++;
				}
			}
		}
	}

	/**
	 * Clears targets so nothing left in it is hit again, dies, and lowers the shared spikeCount.
	 */
	public void initMonster() {
		targets.clear();
		die();
		spikeCount--;
	}

	public void setArmed(boolean value) {
		armed = value;
	}
}
