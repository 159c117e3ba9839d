/*
 * Base class for battle-stage objects backed by a Box2D body. A subclass constructor must call
 * initBody, or one of its aliases, before anything reads the position, because getX, getY, moveTo
 * and the force methods all go through the body. update adds up frame time and every 0.2 s passes
 * each attached AreaEffect to the stage's applyAreaEffect. isInRange and findEffect answer area
 * queries, and loadText drops the effects and the body when the entity is disposed.
 */
package game.arena;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.ArrayList;

/**
 * Physics-backed entity of a battle stage that periodically applies its area effects.
 */
public class PhysicsEntity {
	private float tickTimer;
	private Body body;
	private Fixture fixture;
	private boolean active;
	private BattleStage world;
	private int group;
	private ArrayList<AreaEffect> effects;

	public PhysicsEntity(BattleStage world) {
		this.world = world;
		this.effects = new ArrayList<AreaEffect>();
	}

	private void applyEffects() {
		for (AreaEffect effect : effects) {
			world.applyAreaEffect(this, effect);
		}
	}

	public float distanceTo(PhysicsEntity other) {
		float x1 = getX(), y1 = getY();
		float x2 = other.getX(), y2 = other.getY();
		float dx = x2 - x1, dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Returns the first effect whose source type matches, or null when none does; isInRange
	 * handles that null.
	 */
	public AreaEffect findEffect(AreaEffect.AreaType type) {
		for (AreaEffect e : effects) {
			if (e.getSourceType() == type) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Despite the name, a push: x and y are a force on the body's centre (slashes and knockbacks use
	 * it). moveTo places the body.
	 */
	public void setPosition(float x, float y) {
		body.applyForceToCenter(x, y, true);
	}

	/**
	 * Box2D's applyLinearImpulse takes the impulse first, so x and y are the impulse and dx and dy
	 * the world point it acts at.
	 */
	public void setMotion(float x, float y, float dx, float dy) {
		body.applyLinearImpulse(x, y, dx, dy, true);
	}

	public void setGroup(int groupId) {
		this.group = groupId;
	}

	// The group (collision team) is also set under these names.
	public void onResume(int groupId) { setGroup(groupId); }
	public void setLevel(int groupId) { setGroup(groupId); }
	public void setTeam(int groupId) { setGroup(groupId); }
	public int getTeam() { return getGroup(); }

	public void addEffect(AreaEffect effect) {
		effects.add(effect);
	}

	protected void initBody(com.badlogic.gdx.physics.box2d.BodyDef bodyDef,
			com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef) {
		this.body = world.createBody(bodyDef);
		this.fixture = this.body.createFixture(fixtureDef);
		// The fixture is tagged "body" and the body's user data points back to this entity, so
		// code that holds only the Box2D body can find its owner.
		this.fixture.setUserData("body");
		this.body.setUserData(this);
	}

	// The subclasses call the body creation under these names.
	protected void createBody(BodyDef bodyDef, FixtureDef fixtureDef) { initBody(bodyDef, fixtureDef); }
	protected void attachBody(BodyDef bodyDef, FixtureDef fixtureDef) { initBody(bodyDef, fixtureDef); }
	protected void addBody(BodyDef bodyDef, FixtureDef fixtureDef) { initBody(bodyDef, fixtureDef); }
	protected void buildBody(BodyDef bodyDef, FixtureDef fixtureDef) { initBody(bodyDef, fixtureDef); }
	protected void setupBody(BodyDef bodyDef, FixtureDef fixtureDef) { initBody(bodyDef, fixtureDef); }
	protected void initPhysics(BodyDef bodyDef, FixtureDef fixtureDef) { initBody(bodyDef, fixtureDef); }

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isInRange(AreaEffect.AreaType type, float x, float y, float dist) {
		// BODY measures from the centre with no added radius; other types add the matching
		// effect's offset and radius. For example, on an entity at the origin, an effect at offset
		// (1, 0) with radius 2 reaches the point (4, 0) only when dist exceeds 1.
		if (type == AreaEffect.AreaType.BODY) {
			float x2 = getX(), y2 = getY();
			float dx = x - x2, dy = y - y2;
			if (Math.sqrt(dx * dx + dy * dy) < dist) {
				return true;
			}
		} else {
			// An entity without an effect of that source type is never in range for it.
			AreaEffect temp = findEffect(type);
			if (temp != null) {
				float x2 = getX() + temp.getOffsetX();
				float y2 = getY() + temp.getOffsetY();
				float dx = x - x2, dy = y - y2;
				if (Math.sqrt(dx * dx + dy * dy) < dist + temp.getRadius()) {
					return true;
				}
			}
		}
		return false;
	}

	public float distanceToPoint(float x, float y) {
		float diffX = x - getX();
		float diffY = y - getY();
		return (float) Math.sqrt(diffX * diffX + diffY * diffY);
	}

	public void loadText() {
		this.effects.clear();
		// After this there is no effects list and no body, so update, getX, getY and moveTo must
		// not be called again.
		this.effects = null;
		this.body = null;
	}

	// BattleStage.removeEntity: mark removed (isActive), then dispose once the body is destroyed.
	public void setRemoved(boolean removed) { setActive(removed); }
	public void detachBody() { loadText(); }

	public Body getBody() {
		return body;
	}

	public void moveTo(float x, float y) {
		// Moves the body at once and keeps its current rotation, whereas setPosition only pushes
		// it.
		body.setTransform(x, y, body.getAngle());
	}

	public int getCellX() {
		return world.worldToTile(getX());
	}

	public int getCellY() {
		return world.worldToTile(getY());
	}

	public int getGroup() {
		return group;
	}

	public BattleStage getWorld() {
		return world;
	}

	public float getX() {
		return body.getPosition().x;
	}

	public float getY() {
		return body.getPosition().y;
	}

	/**
	 * True once the stage has removed this entity (BattleStage.removeEntity calls setRemoved).
	 */
	public boolean isActive() {
		return active;
	}

	public void update() {
		tickTimer += Gdx.graphics.getDeltaTime();
		// The timer is reset to 0 rather than reduced, so at 60 frames per second effects fire
		// about every 12 frames and never more than once per frame.
		if (tickTimer >= 0.2f) {
			tickTimer = 0;
			applyEffects();
		}
	}

	public boolean overlaps(AreaEffect.AreaType type, float x, float y, float dist) {
		return isInRange(type, x, y, dist);
	}
}
