/*
 * Fireball projectile built on ProjectileBody. It draws a flying fireball overlay and a blast
 * effect, and hands each unit hit to a FireballHit that runs later on the application thread. It
 * plays a blast sound and shockwave when its effects apply, and asks to be removed once the blast
 * particle has finished.
 */
package app.skill;

import app.core.GameAssets;
import app.core.SoundPlayer;
import app.entity.Creature;
import com.badlogic.gdx.Gdx;
import game.arena.ShockwaveRenderer;

public class FireballProjectile extends ProjectileBody{
    /**
     * Holds the value passed as lev; FireballSkill passes its computed damage here, and
     * FireballHit deals exactly this amount.
     */
    int level;
    Creature caster;

    private com.badlogic.gdx.graphics.g2d.ParticleEffect fireballEffect, bombEffect;
    
    public FireballProjectile(Creature source, float x, float y, int lev){
        super(source, x, y, 0.8f, true, 2, false, true);
        this.level = lev;
        this.caster = source;
        
        fireballEffect = GameAssets.getInstance().createParticle("particle/fireball.p");
        fireballEffect.scaleEffect(1.5f);
        fireballEffect.start();
        bombEffect = GameAssets.getInstance().createParticle("particle/fireballbomb.p");
        // The blast effect is started now but advances only when drawEffect draws it, since
        // ParticleEffect.draw with a delta also updates it.
        bombEffect.start();
    }
    
    @Override
    public void drawEffect(com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y){
        bombEffect.setPosition(x, y);
        bombEffect.draw(batch, Gdx.graphics.getDeltaTime());
    }
    
    @Override
    public void loadText(){
        super.loadText();
    }
    
    @Override
    public void onHitUnit(Creature unit){
        // Deferred so that pushing and damaging the unit happen on a later pass of the application
        // loop, outside this contact handling.
        Gdx.app.postRunnable(new FireballHit(this, unit));
    }
    
    @Override
    public void drawOverlay(com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y){
        fireballEffect.setPosition(x, y);
        fireballEffect.draw(batch, Gdx.graphics.getDeltaTime());
    }
    
    @Override
    public void createBody(float x, float y){
        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);
        
        com.badlogic.gdx.physics.box2d.Shape shape = new com.badlogic.gdx.physics.box2d.CircleShape();
        shape.setRadius(0.6666667f);

        com.badlogic.gdx.physics.box2d.FixtureDef fix = new com.badlogic.gdx.physics.box2d.FixtureDef();
        fix.shape = shape;
        fix.density=0.2f;
        fix.friction=.5f;
        fix.restitution=.8f;
        // Friendly fireballs are sensors that pass through bodies; others collide physically.
        fix.isSensor = this.isFriendly();
        
        attachBody(def, fix);
        getBody().setLinearDamping(2.0f);
    }
    
    @Override
    public void update(){
        super.update();
    }
    
    @Override
    public void applyEffects(){
        super.applyEffects();
        // Sound and shockwave come after the base class effects, at the projectile's current
        // position.
        SoundPlayer.playBomb();
        caster.getWorld().addPostEffect(ShockwaveRenderer.WaveType.NORMAL, getX(), getY());
    }
    
    @Override
    public boolean shouldRemove(){
        // Removal depends on the blast particle finishing, which only happens while drawEffect
        // keeps drawing it.
        return bombEffect.isComplete();
    }
}
