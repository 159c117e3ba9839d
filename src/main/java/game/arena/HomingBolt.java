/*
 * Magic projectile that sits as a Box2D sensor until an enemy creature touches it, then steers
 * toward that creature on each update and speeds up as it goes. The contact callback picks the
 * target, update moves the bolt and applies damage on arrival, and render draws a particle effect
 * at the bolt's position mapped to the screen. The bolt queues its own removal on a hit, when its
 * target goes inactive, or after two seconds.
 */
package game.arena;

import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class HomingBolt extends PhysicsEntity implements Effect, ContactCallback
{
    private ParticleEffect particle;
    
    private Creature owner;
    
    /**
     * Set to 2 while the bolt can still home; set to 3 once it has hit or lost its target and
     * removal is queued.
     */
    private int state;
    
    private float speed;
    
    private float damageScale;
    
    private float elapsed;
    
    private Creature target;
    
    public HomingBolt(Creature owner, float x, float y, float damageScale)
    {
        super(owner.getWorld());
        speed = 5f;
        this.owner = owner;
        this.damageScale = damageScale;
        particle = GameAssets.getInstance().createParticle("particle/scepterattack1.p");
        particle.scaleEffect(0.3f);
        particle.start();

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);

        CircleShape shape = new CircleShape();
        shape.setRadius(5.666666666666667f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        fixtureDef.density = 1f;
        fixtureDef.friction = 2f;
        fixtureDef.restitution = 0.1f;
        // Category and mask of 1 let the sensor meet only category-1 fixtures, and the negative
        // group index stops it colliding with other fixtures of group -1.
        fixtureDef.filter.categoryBits = 1;
        fixtureDef.filter.maskBits = 1;
        fixtureDef.filter.groupIndex = -1;
        createBody(bodyDef, fixtureDef);
        state = 2;
    }

    @Override
    public void onContactBegin(PhysicsEntity other, Fixture selfFixture, Fixture otherFixture)
    {
        // Only the first qualifying contact is kept; the owner and creatures of the owner's group
        // are skipped, so the bolt never homes on allies.
        if(target == null && other instanceof Creature)
        {
            Creature creature = (Creature)other;
            if(creature != owner && creature.getGroup() != owner.getGroup())
            {
                target = creature;
                state = state == 3 ? 2 : state;
            }
        }
    }

    @Override
    public void preSolve(PhysicsEntity other, Fixture selfFixture, Fixture otherFixture)
    {
        
    }
    
    @Override
    public void render(Batch batch)
    {
        float delta = Gdx.graphics.getDeltaTime();
        float offX = Config.defaultWidth / 2 - (getWorld().getViewWidth() - getX()) * 30f; 
        float offY = Config.defaultHeight / 2 - (getWorld().getViewHeight() - getY()) * 30f;
        particle.setPosition(offX, offY);
        particle.draw(batch, delta);
    }
    
    @Override
    public boolean getAvailability()
    {
        return false;
    }
    
    @Override
    public void update()
    {
        super.update();
        float delta = Gdx.graphics.getDeltaTime();
        if(state == 2 && target != null)
        {
            if(!target.isActive())
            {
                state = 3;
                getWorld().queueRemoval(this);
            }
            else
            {
                float x = target.getX() - getX();
                float y = target.getY() - getY();
                double dist = Math.sqrt(x * x + y * y);
                // Within 0.3 world units the bolt counts as arrived.
                if(dist < 0.3f)
                {
                    state = 3;
                    getWorld().queueRemoval(this);
                    float scale = owner.getStats().getScale();
                    // Example: damageScale 1.5 with an owner scale of 20 gives 30 damage;
                    // fractions are truncated, so 1.5 × 7 = 10.5 deals 10.
                    int damage = (int)(damageScale * scale);
                    target.receiveDamage(owner, damage, DamageType.MAGIC, 0f);
                }
                else
                {
                    speed += 0.2f;
                    // The direction is recomputed from the current offset on every update, so the
                    // bolt follows a moving target; at speed 5.2 and delta 0.016 it moves about
                    // 0.083 units.
                    float deg = MathUtils.atan2(y, x);
                    float mod = speed * delta;
                    float dx = MathUtils.cos(deg) * mod;
                    float dy = MathUtils.sin(deg) * mod;
                    moveTo(getX() + dx, getY() + dy);
                }
            }
        }
        
        elapsed += delta;
        
        // This check runs whether or not a target was ever found, so a bolt that touches no enemy
        // is removed after two seconds.
        if(elapsed > 2f)
        {
            getWorld().queueRemoval(this);
        }
    }
}
