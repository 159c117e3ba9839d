package game.arena;

import c.a.a.f_2;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.ArrayList;

/**
 * Physics-backed entity of a battle stage that periodically applies its area effects.
 */
public class BattleEntity {
	/**
	 * Seconds gathered toward the next effect tick; reset to zero, not reduced, so any excess over
	 * 0.2 is dropped.
	 */
	private float tickTimer;
	private Body body;
	private Fixture fixture;
	private boolean active;
	private BattleStage world;
	private int group;
	private ArrayList<AreaEffect> effects;

	public BattleEntity(BattleStage world) {
		this.world = world;
		this.effects = new ArrayList<AreaEffect>();
	}

	/**
	 * Hands every effect to the stage in list order; an entity with no effects does nothing on a
	 * tick.
	 */
	private void applyEffects() {
		for (AreaEffect effect : effects) {
			world.applyAreaEffect(this, effect);
		}
	}

	public float distanceTo(BattleEntity other) {
		float x1 = getX(), y1 = getY();
		float x2 = other.getX(), y2 = other.getY();
		float dx = x2 - x1, dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Returns the first effect with this source type, or null when none matches, so duplicates
	 * after the first are never found.
	 */
	public AreaEffect findEffect(AreaEffect.AreaType type) {
		for (AreaEffect e : effects) {
			if (e.getSourceType() == type) {
				return e;
			}
		}
		return null;
	}

	public void setPosition(float x, float y) {
		body.a(x, y, true);
	}

	public void setMotion(float x, float y, float dx, float dy) {
		body.a(x, y, dx, dy, true);
	}

	public void setGroup(int groupId) {
		this.group = groupId;
	}

	public void addEffect(AreaEffect effect) {
		effects.add(effect);
	}

	/**
	 * The stage creates the body, and the entity is attached to it so physics callbacks can find
	 * this object; must run before any position getter.
	 */
	protected void initBody(com.badlogic.gdx.physics.box2d.a_2 bodyDef,
			com.badlogic.gdx.physics.box2d.e_2 fixtureDef) {
		this.body = world.createBody(bodyDef);
		this.fixture = this.body.a(fixtureDef);
		this.fixture.a("body");
		this.body.a(this);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * BODY measures from the body centre with dist alone; other types measure from the effect's
	 * offset centre and add its radius, and count as out of range when the entity has no such
	 * effect.
	 */
	public boolean isInRange(AreaEffect.AreaType type, float x, float y, float dist) {
		if (type == AreaEffect.AreaType.BODY) {
			float x2 = getX(), y2 = getY();
			float dx = x - x2, dy = y - y2;
			if (Math.sqrt(dx * dx + dy * dy) < dist) {
				return true;
			}
		} else {
			AreaEffect temp = findEffect(type);
			if (temp != null) {
				float x2 = getX() + temp.getOffsetX();
				float y2 = getY() + temp.getOffsetY();
				float dx = x - x2, dy = y - y2;
				// Strict less-than: a point exactly at dist plus radius is out of range.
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

	/**
	 * After this, effects and body are null, so update, getX and position setters will throw.
	 */
	public void dispose() {
		this.effects.clear();
		this.effects = null;
		this.body = null;
	}

	public Body getBody() {
		return body;
	}

	public void moveTo(float x, float y) {
		body.a(x, y, body.a());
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
		return body.f().d;
	}

	public float getY() {
		return body.f().e;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Effects fire at most once per 0.2 seconds of frame time, however many frames pass.
	 */
	public void update() {
		tickTimer += f_2.b.d();
		if (tickTimer >= 0.2f) {
			tickTimer = 0;
			applyEffects();
		}
	}
}
