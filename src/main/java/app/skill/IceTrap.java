/*
 * Drops a sensor trap in the physics world that slows and freezes each enemy creature touching it,
 * once per creature, until its lifetime runs out. addContact collects creatures from other groups
 * into trapped. update then applies zero-damage magic hits and a frozen buff to every trapped
 * creature not yet in affected. render draws a particle effect at the trap's screen position. The
 * trap queues its own removal once age passes lifetime.
 */
package app.skill;

import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.PhysicsEntity;
import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.ParticleBuff;

import java.util.ArrayList;

public class IceTrap extends PhysicsEntity implements ContactCallback, Effect
{
	/**
	 * Seconds since creation, summed from frame deltas in update and compared with lifetime.
	 */
	private float age;
	private Hero owner;
	private float lifetime;
	private float decelerateTime;
	private ParticleEffect sprite;
	/**
	 * Creatures that have touched the trap. Contacts only ever add to this list.
	 */
	private ArrayList<Creature> trapped;
	/**
	 * Creatures already hit by this trap. It keeps a creature that stays in contact from being
	 * frozen again every frame.
	 */
	private ArrayList<Creature> affected;

	public IceTrap(Hero owner, float x, float y, float lifetime, float decelerateTime)
	{
		super(owner.getWorld());
		this.owner = owner;
		this.lifetime = lifetime;
		this.decelerateTime = decelerateTime;
		trapped = new ArrayList<Creature>();
		affected = new ArrayList<Creature>();

		sprite = GameAssets.getInstance().createParticle("particle/icetrap.p");
		sprite.start();
		createBody(x, y);
	}

	/**
	 * Does nothing, so contact filtering is left to the checks in addContact.
	 */
	@Override
	public void ignoreContact(PhysicsEntity other, Fixture a, Fixture b)
	{
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch)
	{
		// Once the particle effect has finished, nothing more is drawn, though the trap stays
		// until its lifetime ends.
		if (sprite.isComplete())
			return;
		// world position relative to the camera, scaled to screen pixels
		float rpx = (getX() - getWorld().getCameraX()) * 30.0f + Config.defaultWidth / 2;
		float rpy = (getY() - getWorld().getCameraY()) * 30.0f + Config.defaultHeight / 2;
		sprite.setPosition(rpx, rpy);
		sprite.draw(batch, Gdx.graphics.getDeltaTime());
	}

	@Override
	public boolean getAvailability()
	{
		return false;
	}

	@Override
	public void loadText()
	{
		super.loadText();
		// Both lists are emptied here, so a creature can be trapped and affected again after this
		// call.
		trapped.clear();
		affected.clear();
	}

	@Override
	public void addContact(PhysicsEntity other, Fixture a, Fixture b)
	{
		// Same-group entities are skipped. IceTrapSkill2 gives the trap the hero's group, so the
		// hero and its allies are never trapped.
		if (other.getGroup() != getGroup() && other instanceof Creature)
		{
			Creature creature = (Creature)other;
			if (!trapped.contains(creature))
				trapped.add(creature);
		}
	}

	public void createBody(float x, float y)
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);
		PolygonShape shape = new PolygonShape();
		// These are half-extents in world units. At the scale of 30 used in render, that is a box
		// of about 152 by 50 pixels.
		shape.setAsBox(2.5333333f, 0.8333333f);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.density = 1.0f;
		fd.friction = 0.5f;
		fd.restitution = 0.2f;
		// A sensor reports contacts without pushing creatures, so touching the trap only triggers
		// addContact.
		fd.isSensor = true;
		initPhysics(bodyDef, fd);
		getBody().setLinearDamping(2.0f);
	}

	@Override
	public void update()
	{
		super.update();
		age += Gdx.graphics.getDeltaTime();
		for (int i = trapped.size() - 1; i >= 0; --i)
		{
			Creature creature = trapped.get(i);
			if (affected.contains(creature))
				continue;

			// The zero damage carries decelerateTime as the slow duration.
			creature.receiveDamage(owner, 0, DamageType.MAGIC, decelerateTime);

			// The buff's duration is read from getHitTimer after receiveDamage has run on the
			// creature.
			ParticleBuff buff = new ParticleBuff(BuffType.MAGIC_ICE_FROZEN, owner, "particle/frozen.p", null, creature.getHitTimer(), 0, 0.0f, 0.0f);
			buff.setScale(0.85f);
			buff.setSource(BaseBuff.BuffSource.SKILL);
			creature.getStats().addBuff(buff);
			affected.add(creature);
		}

		if (age > lifetime)
			getWorld().queueRemoval(this);
	}
}
