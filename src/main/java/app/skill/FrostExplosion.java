/*
 * One-shot area blast that damages and knocks back enemies and can freeze them. Its sensor circle
 * records each enemy creature it begins touching. 0.1 seconds after creation, update detonates
 * once over that list: it pushes each creature away, deals magic damage with the freeze time,
 * vibrates for player-side units, and adds a frozen buff when freezeTime is positive. The blast
 * then posts a super shockwave and a sound, and the entity removes itself when its particle
 * completes.
 */
package app.skill;

import app.core.Config;
import app.core.GameAssets;
import app.core.SoundPlayer;
import app.entity.Creature;
import app.entity.DamageType;
import app.input.Input;
import com.badlogic.gdx.Gdx;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.PhysicsEntity;
import game.arena.ShockwaveRenderer;
import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.ParticleBuff;

import java.util.ArrayList;

public class FrostExplosion extends PhysicsEntity implements ContactCallback, Effect{
    /**
     * knockback scales the push-away vector and the vibration strength; ExplosionSkill passes 800.
     */
    private int knockback, damage;
    /**
     * timer is the delay before detonation, starting at 0.1 seconds.
     */
    private float radius, freezeTime, timer;

    /**
     * Creatures to hit on detonation, each held once.
     */
    private ArrayList<Creature> hitUnits;
    private com.badlogic.gdx.graphics.g2d.ParticleEffect effect;
    
    private Creature caster;
    
    public FrostExplosion(Creature caster, float x, float y, int push, int damage, float rad, float freeze){
        super(caster.getWorld());
        this.knockback = push;
        this.damage = damage;
        this.radius = rad;
        this.freezeTime = freeze;
        this.caster = caster;
        this.hitUnits = new ArrayList<Creature>();
        
        effect = GameAssets.getInstance().createParticle("particle/explosion.p");
        effect.start();
        // The short delay lets contacts from the first physics steps fill hitUnits before
        // detonation reads it.
        this.timer = 0.1f;
        createBody(x, y);
    }
    
    @Override
    public void onEndContact(PhysicsEntity ent, com.badlogic.gdx.physics.box2d.Fixture fix1, com.badlogic.gdx.physics.box2d.Fixture fix2){
        
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch){
        // Draws only until the particle finishes; drawing is also what advances it, which update
        // relies on for removal.
        if(!effect.isComplete()){
            float hw = getWorld().getViewWidth();
            float hh = getWorld().getViewHeight();
            float x = (getX() - hw) * 30.0f + Config.defaultWidth/2;
            float y = (getY() - hh) * 30.0f + Config.defaultHeight/2;
            
            effect.setPosition(x, y);
            effect.draw(batch, Gdx.graphics.getDeltaTime());
        }
    }
    
    @Override
    public boolean getAvailability(){
        return false;
    }
    
    @Override
    public void loadText(){
        super.loadText();
        // Clears the hit list along with the base call, so the list is empty again whenever
        // loadText runs.
        this.hitUnits.clear();
    }
    
    @Override
    public void onBeginContact(PhysicsEntity ent, com.badlogic.gdx.physics.box2d.Fixture fix1, com.badlogic.gdx.physics.box2d.Fixture fix2){
        if(ent.getGroup() != this.getGroup()){
            if(ent instanceof Creature){
                Creature hit = (Creature) ent;
                
                // The identity check keeps each creature listed once even if contact with it
                // begins more than once.
                boolean hasHit = false;
                for(Creature hits : hitUnits){
                    if(hit == hits){
                        hasHit = true;
                        break;
                    }
                }
                if(!hasHit){
                    hitUnits.add(hit);
                }
            }
        }
    }
    
    public void createBody(float x, float y){
        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);

        com.badlogic.gdx.physics.box2d.Shape shape = new com.badlogic.gdx.physics.box2d.CircleShape();
        shape.setRadius(radius);

        com.badlogic.gdx.physics.box2d.FixtureDef fix = new com.badlogic.gdx.physics.box2d.FixtureDef();
        fix.shape = shape;
        fix.density=1f;
        fix.friction=.5f;
        fix.restitution=.2f;
        // A sensor with group index -1 overlaps bodies without pushing them and skips fixtures in
        // that group.
        fix.isSensor=true;
    
        fix.filter.categoryBits = (short)1;
        fix.filter.groupIndex = (short)-1;
        fix.filter.maskBits=1;

        attachBody(def, fix);
        getBody().setLinearDamping(2.0f);
    }
    
    @Override
    public void update(){
        super.update();

        // Once timer drops to zero or below, this branch is never taken again, so detonation
        // happens exactly once; creatures that touch the sensor later are listed but never hit.
        if(timer>0){
            timer -= Gdx.graphics.getDeltaTime();

            if(timer <= 0){
                for(Creature creature : hitUnits){
                    // Takes the angle from creature to explosion; negating the scaled cosine and
                    // sine points away from the centre, e.g. a creature directly to the right
                    // receives (800, 0) with knockback 800.
                    float angle = com.badlogic.gdx.math.MathUtils.atan2(getY() - creature.getY(), getX() - creature.getX());
                    
                    creature.setPosition(com.badlogic.gdx.math.MathUtils.cos(angle) * -knockback, com.badlogic.gdx.math.MathUtils.sin(angle) * -knockback);
                    creature.receiveDamage(caster, damage, DamageType.MAGIC, freezeTime);
                    
                    if(creature.side == Creature.Faction.PLAYER){
                        // Player-side units get vibration of strength 50 * knockback, 40000 for a
                        // knockback of 800, for 0.3 seconds.
                        Input.setVibration(50 * knockback, 0.3f);
                    }
                    
                    if(freezeTime>0){
                        // Built after receiveDamage, so getHitTimer reflects whatever that call
                        // set.
                        ParticleBuff buff = new ParticleBuff(BuffType.MAGIC_ICE_FROZEN, caster, "particle/frozen.p", null, creature.getHitTimer(), 0, 0.0f, 0.0f);
                        buff.setScale(0.6f);
                        buff.setSource(BaseBuff.BuffSource.SKILL);
                        creature.getStats().addModifier(buff);
                    }
                }
                
                this.getWorld().addPostEffect(ShockwaveRenderer.WaveType.SUPER, getX(), getY());
                SoundPlayer.playExplosion();
            }
        }
        
        // Removal waits for the particle, so the entity outlives the detonation.
        if(effect.isComplete()){
            this.getWorld().queueRemoval(this);
        }
    }
}
