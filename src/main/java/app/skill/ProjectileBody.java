/*
 * Base for short-lived projectiles: a damped dynamic circle body with a light that follows it.
 * State 1 lasts activeTime seconds and reacts to contacts. When it expires, applyEffects switches
 * to state 2: a sticky projectile turns its light red and wide, then fades after 0.1 s, while
 * others turn the light off. Subclasses supply the drawing for each state and decide through
 * shouldRemove when a state-2 projectile leaves the world. Contact work is deferred with
 * Gdx.app.postRunnable, so it runs outside the physics step.
 */
package app.skill;

import box2dLight.Light;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import app.core.Config;
import app.entity.Creature;
import game.arena.BloodSplatter;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.PhysicsEntity;
import game.arena.StaticBox;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public abstract class ProjectileBody extends PhysicsEntity implements ContactCallback, Effect
{
	private float activeTimer=0.6f;
	private float fadeTimer=0.1f;
	private Creature owner;
	/**
	 * Counts qualifying state-1 contacts and is never reset.
	 */
	private int hitCount;
	private boolean sticky;
	private boolean sensor;
	private int maxHits;
	private boolean explodesOnUnit;
	
	/**
	 * 1 while active, 2 after applyEffects.
	 */
	private int state=1;
	private CircleEffect effect;
	
	public ProjectileBody(Creature owner,float x,float y,float activeTime,boolean sticky,int maxHits,boolean fl2,Color color,boolean explodesOnUnit)
	{
		super(owner.getWorld());
		this.owner=owner;
		this.activeTimer=activeTime;
		this.sticky=sticky;
		this.maxHits=maxHits;
		this.sensor=fl2;
		this.explodesOnUnit=explodesOnUnit;
		effect=new CircleEffect(owner.getWorld().createCircle(60,color,3,x,y));
		createBody(x,y);
	}
	
	public ProjectileBody(Creature owner,float x,float y,float activeTime,boolean sticky,int maxHits,boolean fl,boolean a)
	{
		// Same as the full constructor, with a white light.
		this(owner,x,y,activeTime,sticky,maxHits,fl,Color.WHITE,a);
	}
    
    
    // PhysicsEntity 物理实体
    // ContactCallback 碰撞接触回调
    
    
    @Override
    public void onContactStart(PhysicsEntity unit,Fixture fixture1,Fixture fixture2)
    {
    	
    }

    @Override
    public void render(Batch batch)
    {
        // Example: x=12 with viewWidth 10 and defaultWidth 800 gives (12-10)*30+400 = 460 pixels.
        float screenX=(getX()-getWorld().getViewWidth())*30.0f+Config.defaultWidth/2;
        float screenY=(getY()-getWorld().getViewHeight())*30.0f+Config.defaultHeight/2;
        
        if(state==1)
        {
            drawOverlay(batch,screenX,screenY);
        }
        else if(state==2)
        {
            drawEffect(batch,screenX,screenY);
        }
    }
    public abstract void drawEffect(Batch batch,float x,float y);
    
	@Override
	public boolean getAvailability()
	{
		return false;
	}
	
	@Override
	public void loadText()
	{
		super.loadText();
		// Removes the light from its handler after the base class work.
		effect.reset();
	}

	public abstract void onHitUnit(Creature unit);

    @Override
    public void onHitContact(PhysicsEntity unit,Fixture fixture1,Fixture fixture2)
    {
        // Only active projectiles react, and other projectiles and blood splatters are ignored
        // without counting as hits.
        if(state==1&&!(unit instanceof ProjectileBody)&&!(unit instanceof BloodSplatter))
        {
        	// The limit is checked before the increment, so with maxHits 2 the update task is
        	// posted on the third qualifying contact, when hitCount is already 2. Sensor
        	// projectiles never post it.
        	if(!sensor && hitCount>=maxHits)
        	{
        		Gdx.app.postRunnable(new ProjectileUpdateTask(this));
        	}
            if(unit instanceof Creature)
            {
                // Only creatures of another group get a hit task, though same-group creatures
                // still count toward hitCount.
                if(unit.getGroup()!=getGroup())
                {
                	Gdx.app.postRunnable(new ProjectileHitTask(this,unit));
                }
            }
            else if(explodesOnUnit && unit instanceof StaticBox)
            {
            	// With explodesOnUnit set, touching a StaticBox posts a tick task instead.
            	Gdx.app.postRunnable(new ProjectileTickTask(this));
            }
            hitCount++;
        }
    }


    public abstract void drawOverlay(Batch batch,float x,float y);
	
	protected void createBody(float x,float y)
    {
        BodyDef bodyDef=new BodyDef();
        bodyDef.type=BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x,y);
        CircleShape shape=new CircleShape();
        // About 0.27 world units.
        shape.setRadius(0.2f*4.0f/3.0f);
        FixtureDef fixtureDef=new FixtureDef();
        fixtureDef.shape=shape;
        fixtureDef.density=1;
        fixtureDef.friction=0.5f;
        fixtureDef.restitution=0.2f;
        fixtureDef.isSensor=sensor;
        Filter filter=fixtureDef.filter;
        filter.categoryBits=1;
        filter.maskBits=-1;
        filter.groupIndex=1;
        addBody(bodyDef,fixtureDef);
        // Damping of 2 steadily slows whatever velocity the body is given.
        getBody().setLinearDamping(2.0f);
    }
    
    
    @Override
    public void update()
    {
        super.update();
        
    	// The light is moved on every update, before any state check, so it tracks the body while
    	// fading too.
    	effect.setPosition(getX(),getY());
    	
    	// State 2 ends only when the subclass says so; until then, sticky projectiles run the fade
    	// below.
    	if(state==2&&shouldRemove())
    	{
    		getWorld().queueRemoval(this);
    	}
    	else
    	{
			// The fade runs once. After 0.1 s the light goes off and the body is deactivated so it
			// stops colliding. The return skips the state-1 countdown.
			if(state==2&&sticky&&fadeTimer>0)
			{
				fadeTimer-=Gdx.graphics.getDeltaTime();
				if(fadeTimer<=0)
				{
					effect.setEmitting(false);
					getBody().setActive(false);
				}
				return;
			}
			
			// activeTimer counts frame deltas down from activeTime, and applyEffects runs once, on
			// the update where it first reaches zero or below.
			if(state==1&&activeTimer>0)
			{
				activeTimer-=Gdx.graphics.getDeltaTime();
				
				if(activeTimer<=0)
				{
					applyEffects();
				}
			}
    	}
    }
    public void applyEffects()
    {
    	state=2;
		
		// Sticky projectiles stay lit, recoloured red with a reach of 10, while others go dark at
		// once.
		if(sticky)
		{
			effect.setColor(Color.RED);
			effect.setSpeed(10);
		}
		else
		{
			effect.setEmitting(false);
		}
	}
	
	
	public abstract boolean shouldRemove();
	
	public Creature getOwner()
	{
		return owner;
	}

	public boolean isFriendly()
	{
		// Reports the sensor flag passed as the seventh constructor argument.
		return sensor;
	}

	/**
	 * The glow around a projectile: a point light that is dimmed off, recoloured or widened.
	 */
	static class CircleEffect
	{
		private final Light light;

		CircleEffect(Light light)
		{
			this.light=light;
		}

		void reset()
		{
			light.remove();
		}

		void setPosition(float x,float y)
		{
			light.setPosition(x,y);
		}

		void setEmitting(boolean on)
		{
			light.setActive(on);
		}

		void setColor(Color color)
		{
			light.setColor(color);
		}

		/** The light's reach in world units. */
		void setSpeed(float distance)
		{
			light.setDistance(distance);
		}
	}
}
