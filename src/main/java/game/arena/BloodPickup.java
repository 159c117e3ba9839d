/*
 * A healing pickup that drifts away from its spawn point, then homes in on a player-side hero and
 * heals it on arrival. Each update runs the inherited area-effect tick, then advances a state
 * machine of wander, chase and wait. The target comes from setTarget or from the first player hero
 * whose contact begins. The pickup queues its own removal on reaching the target or once its age
 * passes 12 seconds.
 */
package game.arena;

import com.badlogic.gdx.Gdx;

import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;

public class BloodPickup extends PhysicsEntity implements Effect, ContactCallback {

	private com.badlogic.gdx.graphics.g2d.ParticleEffect sprite;
	private float healAmount;

	private float wanderAngle, wanderTime, travelled;
	private Creature target;
	// 1: wandering, 2: chasing the target, 3: waiting without a target
	private int state;
	private float age;
	private float chaseSpeed = 5.0f;// grows with each chase step

	public BloodPickup(BattleStage world, float x, float y) {
		super(world);
		// MathUtils.random(int, int) includes both ends, so the heal is a whole number from 2 to 6
		// and the sprite scale runs from 1x to 3x.
		healAmount = MathUtils.random(2, 6);// random heal amount, also scales the sprite
		sprite = GameAssets.getInstance().createParticle("particle/bloodsprite.p");
		sprite.scaleEffect(healAmount / 2.0f);
		sprite.start();
		com.badlogic.gdx.physics.box2d.BodyDef bodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
		bodyDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);

		Shape shape = new CircleShape();
		shape.setRadius(1.1666666f);

		com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
		fixtureDef.isSensor = true;
		fixtureDef.shape = shape;
		fixtureDef.density = 1.0f;
		fixtureDef.friction = 2.0f;
		fixtureDef.restitution = 0.1f;
		fixtureDef.filter.categoryBits = 1;
		// In Box2D, fixtures that share a negative group index never collide, so pickups and blood
		// splatters, which also use -1, ignore one another.
		fixtureDef.filter.groupIndex = -1;
		fixtureDef.filter.maskBits = 1;
		initBody(bodyDef, fixtureDef);
		resetWander(MathUtils.randomBoolean());

	}

	private void resetWander(boolean right) {
		state = 1;
		wanderAngle = MathUtils.random(6.2831855f);
		wanderTime = MathUtils.random(2.0f);
	}

	@Override
	public void endContact(PhysicsEntity other, Fixture fixtureA, Fixture fixtureB) {
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
		float delta = Gdx.graphics.getDeltaTime();
		// Maps world to screen: the distance from the view point is scaled by 30 pixels per world
		// unit and measured from the screen centre.
		float x = Config.defaultWidth / 2 - (getWorld().getViewWidth() - this.getX()) * 30.0f;
		float y = Config.defaultHeight / 2 - (getWorld().getViewHeight() - this.getY()) * 30.0f;
		sprite.setPosition(x, y);
		sprite.draw(batch, delta);
	}

	@Override
	public boolean getAvailability() {
		return false;
	}

	public void setTarget(Creature c) {
		this.target = c;
		// Only a waiting pickup is moved into the chase; a wandering one switches to the chase by
		// itself when its wander ends.
		this.state = state == 3 ? 2 : state;
	}

	@Override
	public void beginContact(PhysicsEntity other, Fixture fixtureA, Fixture fixtureB) {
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
		float delta = Gdx.graphics.getDeltaTime();
		switch (state) {
		case 1:
			// Wandering covers 3 units per second in a straight line; with a wanderTime of 1.5 it
			// stops after about half a second.
			float speed = 3.0f * delta;
			travelled += speed;
			moveTo(getX() + MathUtils.cos(wanderAngle) * speed, getY() + MathUtils.sin(wanderAngle) * speed);
			if (travelled > wanderTime) {
				this.state = target == null ? 3 : 2;
			}
			break;
		case 2:
			// isActive is true once the stage has removed the creature, so the pickup stands still
			// instead of following a removed target, as it does with no target.
			if (target == null || target.isActive()) {
				break;
			}
			float dx = target.getX() - getX(), dy = target.getY() - getY();
			if (Math.sqrt(dx * dx + dy * dy) < 0.3f) {
				// remove this pickup, then heal the target and show the healing
				state = 3;
				getWorld().queueRemoval(this);
				target.getStats().addHealth(healAmount);
				target.showHealing(this, (int) healAmount, DamageType.HEAL);
			} else {
				// Speed grows by 0.2 per frame, not per second: after 50 chase frames it is 15
				// units per second.
				chaseSpeed += 0.2f;
				float rotation = MathUtils.atan2(dy, dx);
				speed = chaseSpeed * delta;
				moveTo(getX() + MathUtils.cos(rotation) * speed, getY() + MathUtils.sin(rotation) * speed);
			}
			break;
		}
		age += delta;
		if (age > 12.0f) {
			getWorld().queueRemoval(this);
		}
	}

}
