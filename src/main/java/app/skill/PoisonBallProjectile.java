/*
 * A poison ball projectile that draws a poison particle while flying. On impact it plays a bomb
 * sound and adds a shockwave at its position. Each creature it hits receives a MAGIC_POSION
 * particle buff built from the duration, damage, tick interval and punish time given at
 * construction. As with the arrow, removal waits on the explosion particle, which only drawEffect
 * advances.
 */
package app.skill;

import app.core.GameAssets;
import app.core.SoundPlayer;
import app.entity.Creature;
import com.badlogic.gdx.Gdx;
import game.arena.ShockwaveRenderer;
import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.ParticleBuff;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

public class PoisonBallProjectile extends ProjectileBody
{
    /**
     * poisonEffect is the flight visual; explosionEffect, which reuses the fireball burst
     * particle, decides when the ball is removed.
     */
    private ParticleEffect poisonEffect, explosionEffect;
	private int damage;
	private float duration, triggerInterval, hurtTimePunish;
	private Creature owner;

	public PoisonBallProjectile(Creature owner, float x, float y, float duration, int damage, float triggerInterval, float hurtTimePunish)
	{
        super(owner, x, y, .6f, false, 1, false, true);
        this.damage = damage;
        this.duration = duration;
        this.triggerInterval = triggerInterval;
        this.owner = owner;
        this.hurtTimePunish = hurtTimePunish;
        poisonEffect = GameAssets.getInstance().createParticle("particle/poisonball.p");
        poisonEffect.start();
        explosionEffect = GameAssets.getInstance().createParticle("particle/fireballbomb.p");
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
	public void applyEffects()
	{
		super.applyEffects();
        // Sound and shockwave run after the superclass effects, once per call.
        SoundPlayer.playBomb();
        owner.getWorld().addPostEffect(ShockwaveRenderer.WaveType.NORMAL, getX(), getY());
	}

	@Override
	public void onHitUnit(Creature hit)
	{
        // Every hit creature gets its own buff instance, tagged as coming from a skill.
        BaseBuff baseBuff = new ParticleBuff(BuffType.MAGIC_POSION, owner, "particle/posionbuff.p", null, duration, damage, triggerInterval, hurtTimePunish);
        baseBuff.setSource(BaseBuff.BuffSource.SKILL);
        hit.getStats().addModifier(baseBuff);
	}

	@Override
	public void drawOverlay(com.badlogic.gdx.graphics.g2d.Batch sb, float x, float y)
	{
        poisonEffect.setPosition(x, y);
        poisonEffect.draw(sb, Gdx.graphics.getDeltaTime());
    }

	@Override
	public void update() {
		super.update();
	}

	@Override
	public boolean shouldRemove()	{	return explosionEffect.isComplete();	}


    @Override
    protected void createBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x,y);
 
        Shape shape;
        shape = new CircleShape();
        shape.setRadius(.4f);
 
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.5f;
        // Friendly balls are sensors that pass through bodies; others collide and bounce with
        // restitution 0.5.
        fixtureDef.isSensor = isFriendly();
        attachBody(bodyDef, fixtureDef);
        // A damping of 4 slows the ball quickly after launch.
        getBody().setLinearDamping(4f);
    }

}
