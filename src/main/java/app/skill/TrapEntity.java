/*
 * A timed sensor area that slows creatures of other groups that touch it. Contact callbacks only
 * collect targets. update applies a TRAP_SLOW particle buff once per target, then queues the trap
 * for removal when its duration passes. render draws the trap particle at the body's screen
 * position until the particle completes.
 */
package app.skill;

import app.core.Config;
import app.core.GameAssets;
import game.buff.BuffType;
import game.buff.ParticleBuff;
import app.entity.Creature;
import app.entity.LayoutStyle;
import game.arena.BattleStage;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.PhysicsEntity;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;

public class TrapEntity extends PhysicsEntity implements ContactCallback, Effect
{
	/**
	 * Seconds accumulated from frame delta times in update.
	 */
	private float elapsed;
	private float duration;
	private float moveSlow;
	private float atkSlow;
	private float slowTime;
	/**
	 * Creatures that entered the sensor, filled during contact and consumed in update.
	 */
	private ArrayList<Creature> hitTargets;
	/**
	 * Creatures already slowed. A creature that leaves and re-enters is never slowed a second time
	 * by this trap.
	 */
	private ArrayList<Creature> slowedTargets;
	private ParticleEffect effect;
	
	@Override
	public void onBeginContact(final PhysicsEntity physicsEntity, final Fixture fixture, final Fixture fixture2) {
	}
	
	@Override
	public void render(final com.badlogic.gdx.graphics.g2d.Batch batch) {
		if (!this.effect.isComplete()) {
			// World units convert to screen pixels at 30 per unit, relative to the view and
			// centred on the default screen size. A trap at the view position draws at the screen
			// centre.
			final float x = (this.getX() - this.getWorld().getViewWidth()) * 30.0f + Config.defaultWidth / 2;
			final float y = (this.getY() - this.getWorld().getViewHeight()) * 30.0f + Config.defaultHeight / 2;
			this.effect.setPosition(x, y);
			this.effect.draw(batch, Gdx.graphics.getDeltaTime());
		}
	}
	
	@Override
	public boolean getAvailability() {
		return false;
	}
	
	/**
	 * Both target lists are cleared along with the parent's state.
	 */
	@Override
	public void loadText() {
		super.loadText();
		this.hitTargets.clear();
		this.slowedTargets.clear();
	}
	
	@Override
	public void onBodyEnter(final PhysicsEntity physicsEntity, final Fixture fixture, final Fixture fixture2) {
		// Same-group entities and non-creatures are ignored, and a creature is listed once even if
		// several fixtures touch it.
		if ((physicsEntity.getGroup() != this.getGroup()) && (physicsEntity instanceof Creature)) {
			final Creature target = (Creature) physicsEntity;
			if (!this.hitTargets.contains(target)) {
				this.hitTargets.add(target);
			}
		}
	}
	
	public void createBody(final float x, final float y) {
		final com.badlogic.gdx.physics.box2d.BodyDef bodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
		bodyDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);
		final PolygonShape polygonShape = new PolygonShape();
		// Half extents give a box of 5.2 by about 1.73 units.
		polygonShape.setAsBox(2.6f, 0.8666667f);
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = polygonShape;
		fixtureDef.density = 1.0f;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.2f;
		// As a sensor it reports contacts without pushing bodies. Group index −1 stops it
		// colliding with other fixtures in group −1.
		fixtureDef.isSensor = true;
		final Filter filter = fixtureDef.filter;
		filter.categoryBits = 1;
		filter.groupIndex = -1;
		filter.maskBits = 1;
		this.attachBody(bodyDef, fixtureDef);
		this.getBody().setLinearDamping(2.0f);
	}
	
	@Override
	public void update() {
		super.update();
		this.elapsed += Gdx.graphics.getDeltaTime();
		// Walks targets backwards; each target not yet slowed gets a buff lasting slowTime, at
		// half particle scale.
		for (int i = this.hitTargets.size() - 1; i >= 0; --i) {
			final Creature target = this.hitTargets.get(i);
			if (!this.slowedTargets.contains(target)) {
				final LayoutStyle modifiers = new LayoutStyle();
				modifiers.setPadding(this.moveSlow);
				modifiers.setMarginTop(this.atkSlow);
				final ParticleBuff particleBuff = new ParticleBuff(BuffType.TRAP_SLOW, target, "particle/slow.p", modifiers, this.slowTime, 0, 0.0f, 0.0f);
				particleBuff.setScale(0.5f);
				target.getStats().applyModifier(particleBuff);
				this.slowedTargets.add(target);
			}
		}
		// Removal is only queued, so the world removes the trap later; update may run again before
		// then.
		if (this.elapsed > this.duration) {
			this.getWorld().queueRemoval(this);
		}
	}
	
	/**
	 * moveSlow comes before atkSlow in the argument list. The particle starts immediately, and the
	 * body is created last, once the fields are set.
	 */
	public TrapEntity(final BattleStage battleStage, final float x, final float y, final float duration, final float moveSlow, final float atkSlow, final float slowTime) {
		super(battleStage);
		this.duration = duration;
		this.moveSlow = moveSlow;
		this.atkSlow = atkSlow;
		this.slowTime = slowTime;
		this.hitTargets = new ArrayList<Creature>();
		this.slowedTargets = new ArrayList<Creature>();
		(this.effect = GameAssets.getInstance().createParticle("particle/trap.p")).start();
		this.createBody(x, y);
	}
}
