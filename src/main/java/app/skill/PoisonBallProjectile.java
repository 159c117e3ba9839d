package app.skill;

import app.core.GameAssets;
import app.core.SoundPlayer;
import app.entity.Creature;
import c.a.a.f_2;
import game.arena.ShockwaveRenderer;
import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.ParticleBuff;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * A poison ball that bursts on impact and applies a poison buff to the creature it hits.
 */
public class PoisonBallProjectile extends Projectile
{
    /**
     * poisonEffect draws the ball in flight; explosionEffect draws the burst after it hits.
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
        poisonEffect.s();
        explosionEffect = GameAssets.getInstance().createParticle("particle/fireballbomb.p");
        explosionEffect.s();
	}

    @Override
    public void loadText()
    {
        super.loadText();
    }

    @Override
    public void drawEffect(com.badlogic.gdx.graphics.g2d.a_2 sb, float x, float y)
	{
        explosionEffect.a(x, y);
        explosionEffect.a(sb, f_2.b.d());
	}
	
	@Override
	public void applyEffects()
	{
		super.applyEffects();
        SoundPlayer.playBomb();
        // Each burst also adds a screen shockwave at the ball's position.
        owner.getWorld().addPostEffect(ShockwaveRenderer.WaveType.NORMAL, getX(), getY());
	}

	@Override
	public void onHitUnit(Creature hit)
	{
        // Duration, damage, tick interval and hurt penalty come from the casting skill's level
        // parameters.
        BaseBuff baseBuff = new ParticleBuff(BuffType.MAGIC_POSION, owner, "particle/posionbuff.p", null, duration, damage, triggerInterval, hurtTimePunish);
        baseBuff.setSource(BaseBuff.BuffSource.SKILL);
        hit.getStats().addModifier(baseBuff);
	}

	@Override
	public void drawOverlay(com.badlogic.gdx.graphics.g2d.a_2 sb, float x, float y)
	{
        poisonEffect.a(x, y);
        poisonEffect.a(sb, f_2.b.d());
    }

	@Override
	public void update() {
		super.update();
	}

	/**
	 * The ball stays alive until its explosion particles finish, so the burst plays out fully.
	 */
	@Override
	public boolean shouldRemove()	{	return explosionEffect.q();	}


    @Override
    protected void createBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.a = BodyDef.BodyType.DynamicBody;
        bodyDef.b.b(x,y);
 
        Shape shape;
        shape = new CircleShape();
        shape.a(.4f);
 
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.a = shape;
        fixtureDef.d = 0.5f;
        fixtureDef.b = 0.5f;
        fixtureDef.c = 0.5f;
        // Friendly balls are sensors and pass through bodies; other balls collide physically.
        fixtureDef.e = isFriendly();
        attachBody(bodyDef, fixtureDef);
        getBody().b(4f);
    }

}
