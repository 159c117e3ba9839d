package game.arena;

import c.a.a.f_2;

import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;

import com.badlogic.gdx.math.u;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * Healing pickup that wanders, then moves toward a target and heals it on arrival; removed after
 * 12 seconds either way.
 */
public class BloodPickup extends BattleEntity implements Effect, ContactCallback {

	private com.badlogic.gdx.graphics.g2d.f sprite;
	private float healAmount;

	private float wanderAngle, wanderTime, travelled;
	private Creature target;
	// 1: wandering, 2: chasing the target, 3: waiting without a target
	private int state;
	private float age;
	private float chaseSpeed = 5.0f;// grows with each chase step

	public BloodPickup(BattleStage world, float x, float y) {
		super(world);
		// Heal amount lies between 2 and 6; sprite scale is half of it, 1 to 3.
		healAmount = u.a(2, 6);// random heal amount, also scales the sprite
		sprite = GameAssets.getInstance().createParticle("particle/bloodsprite.p");
		sprite.b(healAmount / 2.0f);
		sprite.s();
		com.badlogic.gdx.physics.box2d.a_2 bodyDef = new com.badlogic.gdx.physics.box2d.a_2();
		bodyDef.a = com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody;
		bodyDef.b.b(x, y);

		Shape shape = new CircleShape();
		shape.a(1.1666666f);

		com.badlogic.gdx.physics.box2d.e_2 fixtureDef = new com.badlogic.gdx.physics.box2d.e_2();
		// Sensor fixture: detects contact with heroes without physically pushing them.
		fixtureDef.e = true;
		fixtureDef.a = shape;
		fixtureDef.d = 1.0f;
		fixtureDef.b = 2.0f;
		fixtureDef.c = 0.1f;
		fixtureDef.f.a = 1;
		fixtureDef.f.c = -1;
		fixtureDef.f.b = 1;
		initBody(bodyDef, fixtureDef);
		resetWander(u.b());

	}

	private void resetWander(boolean right) {
		state = 1;
		wanderAngle = u.c(6.2831855f);
		wanderTime = u.c(2.0f);
	}

	@Override
	public void endContact(BattleEntity other, Fixture fixtureA, Fixture fixtureB) {
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.a_2 batch) {
		float delta = f_2.b.d();
		// World to screen: offset from view position times 30 pixels per unit, around screen
		// centre.
		float x = Config.defaultWidth / 2 - (getWorld().getViewWidth() - this.getX()) * 30.0f;
		float y = Config.defaultHeight / 2 - (getWorld().getViewHeight() - this.getY()) * 30.0f;
		sprite.a(x, y);
		sprite.a(batch, delta);
	}

	@Override
	public boolean getAvailability() {
		return false;
	}

	public void setTarget(Creature c) {
		this.target = c;
		// A waiting pickup starts chasing; wandering ones keep wandering and chase when the wander
		// ends.
		this.state = state == 3 ? 2 : state;
	}

	@Override
	public void beginContact(BattleEntity other, Fixture fixtureA, Fixture fixtureB) {
		//attach to a player-side hero if no target has been set already
		if (target == null && other instanceof Hero) {
			Hero hero = (Hero) other;
			if (hero.side == Creature.Faction.PLAYER) {
				target = hero;
				state = state == 3 ? 2 : state;
			}
		}
	}

	@Override
	public void update() {
		super.update();
		float delta = f_2.b.d();
		switch (state) {
		case 1:
			float speed = 3.0f * delta;
			travelled += speed;
			moveTo(getX() + u.a(wanderAngle) * speed, getY() + u.f(wanderAngle) * speed);
			if (travelled > wanderTime) {
				// Wander ends after travelling wanderTime units, at most 2.
				this.state = target == null ? 3 : 2;
			}
			break;
		case 2:
			if (target == null || target.isActive()) {
				break;
			}
			float dx = target.getX() - getX(), dy = target.getY() - getY();
			// Arrival radius 0.3 units; removal is queued before healing so the pickup is gone
			// next step.
			if (Math.sqrt(dx * dx + dy * dy) < 0.3f) {
				// remove this pickup, then heal the target and show the healing
				state = 3;
				getWorld().queueRemoval(this);
				target.getStats().addHealth(healAmount);
				target.showHealing(this, (int) healAmount, DamageType.HEAL);
			} else {
				// Speed rises 0.2 per frame, so a long chase keeps accelerating.
				chaseSpeed += 0.2f;
				float rotation = u.a(dy, dx);
				speed = chaseSpeed * delta;
				moveTo(getX() + u.a(rotation) * speed, getY() + u.f(rotation) * speed);
			}
			break;
		}
		age += delta;
		if (age > 12.0f) {
			getWorld().queueRemoval(this);
		}
	}

}
