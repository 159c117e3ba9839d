/*
 * Runs a timed fire turret at a fixed spot. The sensor body gathers enemy creatures into a
 * candidate list as they touch it. update periodically prunes that list and picks a random target,
 * and every 0.3 seconds while the duration lasts it launches a homing Seeker from the spawn point.
 * Each Seeker flies toward its target, deals magic damage on reaching it, and returns its particle
 * to a shared pool. The entity queues its own removal only once the duration has passed and no
 * Seekers remain in flight.
 */
package app.skill;

import app.core.Config;
import app.core.GameAssets;
import app.effect.Geometry;
import app.entity.Creature;
import app.entity.DamageType;
import com.badlogic.gdx.Gdx;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.PhysicsEntity;

import java.util.ArrayList;

public class FireGuard extends PhysicsEntity implements ContactCallback, Effect{
    private Creature target, caster;
    /**
     * timer counts total lifetime against duration, retargetCooldown counts down to the next
     * target choice, retargetTimer counts up to the next Seeker launch, and x and y keep the spawn
     * point from which every Seeker starts.
     */
    private float timer, radius, retargetCooldown, retargetTimer, duration, x, y;
    private int damage;
    
    /**
     * Seekers still in flight; update removes each one once it reports done.
     */
    private ArrayList<Seeker> seekers;
    /**
     * Enemy creatures that have touched the sensor, each held once; entries stay after contact
     * ends and are dropped only by the health and distance check in update.
     */
    private ArrayList<Creature> candidates;
    
    private com.badlogic.gdx.graphics.g2d.ParticleEffectPool bulletPool;
    private com.badlogic.gdx.graphics.g2d.ParticleEffect guardEffect;
    
    public FireGuard(Creature source, float x, float y, float range, int damage, float time){
        super(source.getWorld());
        this.caster = source;
        this.radius = range;
        this.damage = damage;
        this.duration = time;
        
        this.x = x;
        this.y = y;
        this.seekers = new ArrayList<Seeker>();
        this.candidates = new ArrayList<Creature>();
        
        com.badlogic.gdx.graphics.g2d.ParticleEffect proto = GameAssets.getInstance().createParticle("particle/firebullet.p");
        proto.scaleEffect(0.7f);
        proto.setEmittersCleanUpBlendFunction(false);
       
        // The pool starts empty with room for one and keeps at most ten freed bullet effects for
        // reuse.
        bulletPool = new com.badlogic.gdx.graphics.g2d.ParticleEffectPool(proto,1,10); 
        guardEffect = GameAssets.getInstance().createParticle("particle/fireguard.p");
        guardEffect.scaleEffect(0.85f);
        guardEffect.start();
        
        // Advances the guard effect by 20 steps of 0.1 seconds, so it first appears as if it had
        // already run for two seconds.
        for(int i=0; i<20; i++){
            guardEffect.update(0.1f);
        }
        
        // Applied after the pool is built; the pool copies the prototype each time it makes a new
        // bullet, so this further scaling also reaches those bullets.
        proto.scaleEffect(0.5f);
        createBody(x,y);
    }
    
    @Override
    public void onEndContact(PhysicsEntity ent, com.badlogic.gdx.physics.box2d.Fixture fix1, com.badlogic.gdx.physics.box2d.Fixture fix2){
        
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch){
        float hw = getWorld().getViewWidth();
        float hh = getWorld().getViewHeight();
        // Maps world position to screen pixels as an offset from the view value at 30 pixels per
        // world unit, centered on the screen; with getX 12, view 10 and a default width of 800
        // this gives (12 - 10) * 30 + 400 = 460.
        float x = (getX() - hw) * 30.0f + Config.defaultWidth/2;
        float y = (getY() - hh) * 30.0f + Config.defaultHeight/2;
        float dt = Gdx.graphics.getDeltaTime();
        guardEffect.setPosition(x, y);
        guardEffect.draw(batch, dt);
        
        // Seekers keep their own coordinates, so each is converted the same way and drawn with its
        // pooled particle.
        for(Seeker seeker : seekers){
            float lx = (seeker.x - hw) * 30.0f + Config.defaultWidth/2;
            float ly = (seeker.y - hh) * 30.0f + Config.defaultHeight/2;
            seeker.sprite.setPosition(lx, ly);
            seeker.sprite.draw(batch, dt);
        }
    }
    
    @Override
    public boolean getAvailability(){
        return false;
    }
    
    @Override
    public void loadText(){
        super.loadText();
    }
    
    @Override
    public void onBeginContact(PhysicsEntity ent, com.badlogic.gdx.physics.box2d.Fixture fix1, com.badlogic.gdx.physics.box2d.Fixture fix2){
        // Only creatures outside this entity's group become candidates, and contains keeps each
        // one listed once.
        if(ent.getGroup() != this.getGroup()){
            if(ent instanceof Creature){
                Creature hit = (Creature) ent;
                if(!candidates.contains(hit))
                    candidates.add(hit);
                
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
        // A sensor reports overlaps without pushing bodies; the negative group index stops it from
        // touching other fixtures that share group -1.
        fix.isSensor = true;
        
        fix.filter.categoryBits = (short)1;
        fix.filter.groupIndex = (short)-1;
        fix.filter.maskBits=1;
        
        attachBody(def, fix);
        getBody().setLinearDamping(2.0f);
    }
    
    @Override
    public void update(){
        super.update();
        
        float dt = Gdx.graphics.getDeltaTime();
        retargetCooldown -= dt;
        
        // Retargeting runs on a random 0.4 to 0.8 second cadence rather than every frame.
        if(retargetCooldown <= 0){
            // Walks backwards so removing index i does not shift entries still to be checked;
            // candidates that died or now lie beyond radius from the guard's current position are
            // dropped.
            for(int i = candidates.size()-1; i >= 0; --i){
                Creature m = candidates.get(i);
                if(m.getStats().getHealth() <= 0 || Geometry.distance(this.getX(), m.getX(), this.getY(), m.getY()) > radius){
                    candidates.remove(i);
                }
            }
            
            retargetCooldown = com.badlogic.gdx.math.MathUtils.random(0.4f) + 0.4f;
            target = null;
            
            int size = candidates.size();
            // MathUtils.random(int) includes its upper bound, so size - 1 lets every index be
            // picked; an empty list leaves target null.
            if(size > 0)
                target = candidates.get(com.badlogic.gdx.math.MathUtils.random(size-1));
        }
        
        retargetTimer += dt;
        // Launches at most one Seeker per 0.3 seconds and only while timer is below duration; a
        // null target skips that launch but the timer is still reset.
        if(retargetTimer >0.3f){
            if(timer < duration){
                retargetTimer = 0;

                if(target != null)
                    seekers.add(new Seeker(x, y, target));
            }
        }
        
        // Iterates backwards so finished Seekers can be removed in the same pass.
        for(int i = seekers.size()-1; i>=0;--i){
           Seeker seeker = seekers.get(i);
           seeker.advance();
           
           if(seeker.done)
               seekers.remove(i);
        }
        
        timer += dt;
        // Removal waits for Seekers in flight, so a bullet launched just before the end still
        // completes its flight.
        if(timer >= duration && seekers.size()==0)
            this.getWorld().queueRemoval(this);
    }
    
    /**
     * A single homing bullet that tracks one creature and uses the caster and damage of the
     * enclosing guard.
     */
    private class Seeker{
        private Creature target;
        private com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect sprite;
        
        private float x, y, age;
        private boolean done;
        
        public Seeker(float x, float y, Creature target){
            this.x = x;
            this.y = y;
            this.target = target;
            this.sprite = (com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect) bulletPool.obtain();
        }
        
        public void advance(){
            if(!done){
                age += Gdx.graphics.getDeltaTime();
                // A Seeker still flying after three seconds of its own age is marked done at once.
                if(age > 3.0f){
                    done = true;
                    return;
                }

                float xx = target.getX() - x;
                float yy = target.getY() - y;

                if(target.getStats().getHealth() <=0){
                    done = true;
                    sprite.free();
                }
                else if(xx*xx + yy*yy < 0.05f){
                    done = true;
                    sprite.free();

                    target.receiveDamage(caster, damage, DamageType.MAGIC, 0.0f);
                }
                else{
                    // Moves a fixed 0.2 units per update toward the target, independent of frame
                    // time.
                    float angle = com.badlogic.gdx.math.MathUtils.atan2(yy, xx);
                    x += com.badlogic.gdx.math.MathUtils.cos(angle) * 0.2f;
                    y += com.badlogic.gdx.math.MathUtils.sin(angle) * 0.2f;

                    // Turns the bullet's emitters to face its flight direction; 57.295776 converts
                    // radians to degrees.
                    for(com.badlogic.gdx.graphics.g2d.ParticleEmitter e : sprite.getEmitters())
                        e.getAngle().setHigh(57.295776f * angle);
                }
            }
        }
    }
}
