/*
 * Burns enemies that pass through a fixed fire patch. The constructor starts the fire particle and
 * builds a small circular sensor at the given spot. Every time an enemy creature begins touching
 * it, onBeginContact adds a burn ParticleBuff built from the caster, burn damage, burn duration
 * and level. update counts elapsed time and queues removal once it passes the set duration.
 */
package app.skill;

import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;
import com.badlogic.gdx.Gdx;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.PhysicsEntity;
import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.ParticleBuff;

public class FireWallZone extends PhysicsEntity implements ContactCallback, Effect{
    private int level;
    private float elapsed, duration;
    private Creature caster;        
    /**
     * Damage and length for each burn buff, set once by the creator.
     */
    private float burnDamage, burnDuration;
    
    private com.badlogic.gdx.graphics.g2d.ParticleEffect effect;
    
    public FireWallZone(Creature source, float x, float y, float duration, int level, float burnDmg, float burnDur){
        super(source.getWorld());
        this.level = level;
        this.duration = duration;
        this.caster = source;
        this.burnDamage = burnDmg;
        this.burnDuration = burnDur;
        effect = GameAssets.getInstance().createParticle("particle/firewall.p");
        effect.scaleEffect(1.5f);
        effect.start();
        createBody(x,y);
    }
    
    @Override
    public void onEndContact(PhysicsEntity ent, com.badlogic.gdx.physics.box2d.Fixture fix1, com.badlogic.gdx.physics.box2d.Fixture fix2){
        
    }
    
    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch){
        float hw = getWorld().getViewWidth();
        float hh = getWorld().getViewHeight();
        // Uses the same world-to-screen mapping as the other arena effects: an offset from the
        // view value at 30 pixels per world unit, centered on the screen.
        float x = (getX() - hw) * 30.0f + Config.defaultWidth/2;
        float y = (getY() - hh) * 30.0f + Config.defaultHeight/2;
        
        effect.setPosition(x, y);
        effect.draw(batch, Gdx.graphics.getDeltaTime());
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
        // No record of who was burned is kept, so a creature that leaves and enters again begins a
        // new contact and gets another buff.
        if(ent.getGroup() != this.getGroup()){
            if(ent instanceof Creature){
                Creature hit = (Creature) ent;
                
                // The level argument is scaled by 0.7 and truncated: level 3 gives 2, and level 1
                // gives 0.
                BaseBuff buff = new ParticleBuff(BuffType.MAGIC_FIRE_BURN, caster, "particle/firebuff.p", null, burnDamage, (int)(level * 0.7f), burnDuration, 0.0f);
                buff.setSource(BaseBuff.BuffSource.SKILL);
                hit.getStats().addModifier(buff);
            }
        }
    }
    
    public void createBody(float x, float y){
        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);
        
        com.badlogic.gdx.physics.box2d.Shape shape = new com.badlogic.gdx.physics.box2d.CircleShape();
        shape.setRadius(1.0666667f);

        com.badlogic.gdx.physics.box2d.FixtureDef fix = new com.badlogic.gdx.physics.box2d.FixtureDef();
        fix.shape = shape;
        fix.density=0.3f;
        fix.friction=.5f;
        fix.restitution=.8f;
        // A sensor with group index -1 reports overlaps without blocking movement and never
        // touches fixtures in that same group.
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

        elapsed += Gdx.graphics.getDeltaTime();
        
        // The comparison is strictly greater, so the zone lasts through the frame where elapsed
        // equals duration.
        if(elapsed > duration){
            this.getWorld().queueRemoval(this);
        }
    }
}
