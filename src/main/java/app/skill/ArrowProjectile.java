/*
 * An arrow that shows an element-specific trail particle while flying and, on hitting a creature,
 * pushes it away, damages it and, for ICE or FIRE arrows, attaches a particle debuff. The arrow's
 * lifetime ends on its explosion particle: it is started in the constructor, advanced only by
 * drawEffect, and shouldRemove reports true once it completes. applyEffects raises the body's
 * damping to 999, far above the flight value of 1 set in createBody, which halts the body.
 */
package app.skill;

import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.ElementalMonster.Element;
import app.input.Input;
import com.badlogic.gdx.Gdx;
import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.ParticleBuff;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

public class ArrowProjectile extends ProjectileBody
{
	/**
	 * arrowEffect is the flight trail, turned to the flight angle on each draw; explosionEffect is
	 * the burst whose completion ends the projectile.
	 */
	private ParticleEffect arrowEffect, explosionEffect;

	private int damage;
	private float rotation;
	private Creature owner;
	private Element arrowType;

	public ArrowProjectile(Creature owner, float x, float y, int damage, float angle, float scale, Element arrowType)
	{
		super(owner, x, y, 1, false, 0, true,true);
		this.damage = damage;
		this.owner = owner;
		this.rotation = angle;
        this.arrowType = arrowType;
        // Only FIRE swaps the trail, so ICE and NORMAL arrows share the default particle.
        String particlePath = "particle/arrowbullet.p";
        if(arrowType == Element.FIRE)
            particlePath = "particle/arrowbulletfire.p";
		arrowEffect = GameAssets.getInstance().createParticle(particlePath);
        // Only the trail is scaled; the explosion keeps its authored size.
        arrowEffect.scaleEffect(scale);
        arrowEffect.start();
        explosionEffect = GameAssets.getInstance().createParticle("particle/arrowbomb.p");
        explosionEffect.start();
	}
	
	@Override
	public void loadText()
    {
        super.loadText();
    }
	
	@Override
	public void drawEffect(com.badlogic.gdx.graphics.g2d.Batch sb, float x, float y)
	{
        explosionEffect.setPosition(x, y);
        explosionEffect.draw(sb, Gdx.graphics.getDeltaTime());
	}
	
	@Override
	public void onHitUnit(Creature hit)
	{
		// The angle points from the struck creature toward the arrow, so negating cos and sin
		// gives a vector of length 60 pointing away from it. With the arrow one unit to the right
		// of the target, the angle is 0 and setPosition receives (-60, 0).
		float angle = MathUtils.atan2(getY() - hit.getY(), getX() - hit.getX());	
		hit.setPosition(-10*6*MathUtils.cos(angle), -10*6*MathUtils.sin(angle));
		
		if(hit.side == Creature.Faction.PLAYER)
		{
			// Vibration fires only when a player-side creature is struck.
			Input.setVibration(60 * 50, 0.3f);
		}

		// ICE arrows pass 1.5 as receiveDamage's last argument; every other element passes 0.
		float freeze = 0;

		if (arrowType == Element.ICE)
            freeze = 1.5f;
		DamageType damageType;
        // NORMAL deals GENERAL damage; every other element, FIRE and ICE included, deals MAGIC
        // damage.
        if(arrowType == Element.NORMAL)
			damageType = DamageType.GENERAL;
		else
            damageType = DamageType.MAGIC;
		hit.receiveDamage(owner, damage, damageType, freeze);

		// Elements other than ICE and FIRE leave this null and add no buff. The FIRE buff uses
		// integer division, so damage 10 gives 3 and damage 2 gives 0.
		ParticleBuff baseBuff = null;
		if (arrowType == Element.ICE) {
			baseBuff = new ParticleBuff(BuffType.MAGIC_ICE_FROZEN, owner, "particle/frozen.p", null, hit.getCharge(), 0, 0, 0);
			baseBuff.setScale(0.85f);
		}
		else if(arrowType == Element.FIRE)
			baseBuff = new ParticleBuff(BuffType.ATTACK_WITH_FIRE_BURN, owner, "particle/firebuff.p", null, 3, damage/3, 1, 0);

		if(baseBuff != null) {
            baseBuff.setSource(BaseBuff.BuffSource.SKILL);
            hit.getStats().addModifier(baseBuff);
        }
	}

	@Override
	public void drawOverlay(com.badlogic.gdx.graphics.g2d.Batch sb, float x, float y)
	{
		for(ParticleEmitter pe : arrowEffect.getEmitters()) {
            // rotation is in radians and 57.295776 converts it to degrees. It is set on every
            // emitter before each draw.
            pe.getAngle().setHigh(rotation * 57.295776f);
        }
        arrowEffect.setPosition(x, y);
        arrowEffect.draw(sb, Gdx.graphics.getDeltaTime());
    }

	@Override
	public void update() {
		super.update();
	}
	
	@Override
	public void applyEffects()
	{
		super.applyEffects();
 
        getBody().setLinearDamping(999f);
	}
	
	@Override
	public boolean shouldRemove()
	{
        // Removal depends on drawEffect being called, because that is the only place the explosion
        // effect advances.
        return explosionEffect.isComplete();
    }


    @Override
    protected void createBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x,y);
 
        Shape shape;
        shape = new CircleShape();
        shape.setRadius(0.53333336f);
 
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape; 
        fixtureDef.density = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.8f;
        // Friendly arrows are sensors, so Box2D reports their contacts but they push nothing.
        fixtureDef.isSensor = isFriendly();
        attachBody(bodyDef, fixtureDef);
        // Damping of 1 lets the arrow coast. applyEffects replaces it with 999.
        getBody().setLinearDamping(1f);
    }

}
