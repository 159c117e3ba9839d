/*
 * Places a sensor box in the physics world, owned by a Creature, with a fire particle that tracks
 * its position until a set lifetime runs out. The constructor builds the body before it creates
 * the particle, because the particle is placed at the body's coordinates. update() adds up frame
 * time, queues the entity for removal once it passes lifetime, and moves the particle along with
 * the body. applyFireDebuff gives a Creature a burn buff and an electric buff, both sized by the
 * damage, scale and duration values held here.
 */
package app.entity;

import game.arena.AnimatedEntity;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.PhysicsEntity;
import game.buff.BaseBuff;
import game.buff.BaseBuff.BuffSource;
import game.buff.BuffType;
import game.buff.ParticleBuff;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class DragonFire extends PhysicsEntity implements ContactCallback, Effect {
	private float scale;
	private float duration;
	private float lifetime;
	private float elapsed;
	private Creature owner;
	private AnimatedEntity particle;
	private int damage;

	/**
	 * lifetime is how long the entity stays in seconds; damage, scale and duration are only passed
	 * on to the burn buff that applyFireDebuff creates.
	 */
	public DragonFire(Creature owner, float x, float y, float lifetime, int damage, float scale, float duration) {
		super(owner.getWorld());
		this.damage = damage;
		this.lifetime = lifetime;
		this.owner = owner;
		this.scale = scale;
		this.duration = duration;
		createBody(x, y);

		// getX and getY already give the body's position here, since createBody has just run.
		particle = new AnimatedEntity(owner.getWorld(), getX(), getY(),
				"particle/dragonfire.p", true, 1.0F);
		owner.getWorld().addEffect(particle);
	}

	@Override
	public void onContact(PhysicsEntity other, Fixture selfFixture,
			Fixture otherFixture) {

	}

	@Override
	public void render(Batch batch) {
		
	}

	@Override
	public boolean getAvailability() {
		return false;
	}
	
	@Override
	public void loadText() {
		super.loadText();
		// Locks the shared particle once this entity's own text has loaded.
		particle.setLocked(true);
	}
	
	@Override
	public void applyFireDebuff(PhysicsEntity other, Fixture selfFixture,
			Fixture otherFixture) {
		// Hits on anything that is not a Creature add no buffs.
		if(other instanceof Creature){
			BaseBuff buff;
			Creature creature = (Creature) other;
			buff = new ParticleBuff(BuffType.MAGIC_FIRE_BURN, owner, "particle/firebuff.p", null, scale, damage, duration, 0F);
			buff.setSource(BuffSource.UNKOWN);
			creature.getStats().applyModifier(buff);
			// The electric buff takes a style with count -2, zero damage and zero duration, so it
			// carries only the style change.
			LayoutStyle style = new LayoutStyle();
			style.setCount(-2);
			buff = new ParticleBuff(BuffType.ELECTRIC_SHEILD_REDUCE, owner, "particle/electric.p", style, scale, 0, 0F, 0F);
			buff.setSource(BuffSource.UNKOWN);
			creature.getStats().applyModifier(buff);

		}	
	}
	
	public void createBody(float x, float y) {
		BodyDef bdef = new BodyDef();
		bdef.type = BodyType.DynamicBody;
		bdef.position.set(x, y);

		PolygonShape shape = new PolygonShape();
		// setAsBox takes half sizes, so the box is about 2.13 wide (2 × 1.6/1.5) and about 23.3
		// tall (2 × 17.5/1.5).
		shape.setAsBox(1.6f / 1.5f, 1.75f * 10F / 1.5f);
		
		FixtureDef fdef = new FixtureDef();
		fdef.shape = shape;
		fdef.density = 0.3f;
		fdef.friction = 0.5f;
		fdef.restitution = 0.8f;
		// A sensor reports overlaps without pushing bodies, so the fire passes through creatures.
		fdef.isSensor = true;
		initBody(bdef, fdef);
		getBody().setLinearDamping(2);
	}

	@Override
	public void update() {
		super.update();

		elapsed += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		// Removal is only queued here; the world removes the entity later, so update may still run
		// after this.
		if (elapsed > lifetime) {
			getWorld().queueRemoval(this);
		}

		particle.setX(getX());
		// The particle sits 0.5 units above the body's centre.
		particle.setY(getY() + 0.5F);
	}
}
