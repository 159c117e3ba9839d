package app.skill;

import app.core.GameAssets;
import app.core.SoundPlayer;
import app.entity.Creature;
import c.a.a.f_2;
import game.arena.ShockwaveRenderer;

/**
 * Fireball shot; on a unit hit the impact is posted to run later rather than inside the contact
 * callback.
 */
public class FireballProjectile extends ProjectileBody{
    int level;
    Creature caster;

    private com.badlogic.gdx.graphics.g2d.f fireballEffect, bombEffect;
    
    public FireballProjectile(Creature source, float x, float y, int lev){
        super(source, x, y, 0.8f, true, 2, false, true);
        this.level = lev;
        this.caster = source;
        
        fireballEffect = GameAssets.getInstance().createParticle("particle/fireball.p");
        fireballEffect.b(1.5f);
        fireballEffect.s();
        bombEffect = GameAssets.getInstance().createParticle("particle/fireballbomb.p");
        bombEffect.s();
    }
    
    @Override
    public void drawEffect(com.badlogic.gdx.graphics.g2d.a_2 batch, float x, float y){
        bombEffect.a(x, y);
        bombEffect.a(batch, f_2.b.d());
    }
    
    @Override
    public void loadText(){
        super.loadText();
    }
    
    @Override
    public void onHitUnit(Creature unit){
        // Posting the impact defers position and damage changes out of the current contact
        // handling.
        f_2.a.a(new FireballHit(this, unit));
    }
    
    @Override
    public void drawOverlay(com.badlogic.gdx.graphics.g2d.a_2 batch, float x, float y){
        fireballEffect.a(x, y);
        fireballEffect.a(batch, f_2.b.d());
    }
    
    @Override
    public void createBody(float x, float y){
        com.badlogic.gdx.physics.box2d.a_2 def = new com.badlogic.gdx.physics.box2d.a_2();
        def.a = com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody;
        def.b.b(x, y);
        
        com.badlogic.gdx.physics.box2d.Shape shape = new com.badlogic.gdx.physics.box2d.CircleShape();
        shape.a(0.6666667f);

        com.badlogic.gdx.physics.box2d.e_2 fix = new com.badlogic.gdx.physics.box2d.e_2();
        fix.a = shape;
        fix.d=0.2f;
        fix.b=.5f;
        fix.c=.8f;
        // The fixture is a sensor only for friendly projectiles.
        fix.e = this.isFriendly();
        
        attachBody(def, fix);
        getBody().b(2.0f);
    }
    
    @Override
    public void update(){
        super.update();
    }
    
    @Override
    public void applyEffects(){
        super.applyEffects();
        SoundPlayer.playBomb();
        caster.getWorld().addPostEffect(ShockwaveRenderer.WaveType.NORMAL, getX(), getY());
    }
    
    @Override
    public boolean shouldRemove(){
        // The projectile is removed only once the bomb effect has finished playing.
        return bombEffect.q();
    }
}
