/*
 * One falling meteor: a static sensor circle of radius 2.2 at the impact point collects enemy
 * creatures that touch it, while a fireball flies in from an offset. Nothing is drawn or updated
 * until applyEffects sets phase 1. On arrival the fireball explodes, hitting target if one is set
 * and alive, and phase 2 begins. Phase 2 waits 0.2 s, damages each collected creature still in
 * range, and removes the entity once the bomb particle finishes. The area hit skips creatures
 * already in the caller-supplied struckUnits list and adds the ones it hits to it.
 */
package app.skill;

import com.badlogic.gdx.Gdx;
import app.core.Config;
import app.core.GameApp;
import app.core.SoundPlayer;
import game.buff.BaseBuff.BuffSource;
import game.buff.BuffType;
import game.buff.ParticleBuff;
import app.entity.Creature;
import app.entity.DamageType;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.PhysicsEntity;
import game.arena.ShockwaveRenderer.WaveType;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;

class MeteoriteStrike extends PhysicsEntity implements ContactCallback,Effect
{
	private float elapsed;
	private float offsetX;
	private float offsetY;
	private float centerX;
	private float centerY;
	private Creature caster;
	private Creature target;
	private int power;
	/**
	 * Enemy creatures that touched the sensor, each listed once and kept after they leave, so
	 * range is checked again at impact.
	 */
	private ArrayList<Creature> nearbyUnits;
	private ArrayList<Creature> struckUnits;
	private ParticleEffect fireballEffect;
	private ParticleEffect bombEffect;
	private Sprite signSprite;
	/**
	 * 0 idle or finished, 1 falling, 2 exploding.
	 */
	private int phase;
	private boolean launched;
	private boolean impactDone;
	
	MeteoriteStrike(Creature caster,float centerX,float centerY,int power,ArrayList<Creature> struckUnits)
	{
		super(caster.getWorld());
		this.caster=caster;
		this.centerX=centerX;
		this.centerY=centerY;
		this.power=power;
		this.struckUnits=struckUnits;
		this.fireballEffect=GameApp.getAssets().createParticle("particle/fireball.p");
		fireballEffect.scaleEffect(2);
		fireballEffect.start();
		this.bombEffect=GameApp.getAssets().createParticle("particle/meteoritebomb.p");
		bombEffect.start();
		signSprite=GameApp.getAssets().getAtlas("ui.pack").createSprite("meteoritesign");
		nearbyUnits=new ArrayList<Creature>();
		createBody(centerX,centerY);
	}

	@Override
	public void onContactStart(PhysicsEntity unit,Fixture fixture1,Fixture fixture2)
	{
		
	}

	@Override
	public void render(Batch batch)
	{
		// World-to-screen at 30 pixels per world unit around the screen centre, placing the
		// fireball at the impact point plus its remaining offset.
		float screenX=Config.defaultWidth/2-(getWorld().getViewWidth()-centerX-offsetX)*30.0f;
		float screenY=Config.defaultHeight/2-(getWorld().getViewHeight()-centerY-offsetY)*30.0f;
		
		if(phase==1)
		{
			float centerScreenX=Config.defaultWidth/2-(getWorld().getViewWidth()-centerX)*30.0f;
			float centerScreenY=Config.defaultHeight/2-(getWorld().getViewHeight()-centerY)*30.0f;
			// The target sign stays fixed at the impact point while the fireball approaches it.
			batch.draw(signSprite,centerScreenX-signSprite.getWidth()/2,centerScreenY-signSprite.getHeight()/2);
			fireballEffect.setPosition(screenX,screenY);
			fireballEffect.draw(batch,Gdx.graphics.getDeltaTime());
		}
		else if(phase==2)
		{
			bombEffect.setPosition(screenX,screenY);
			bombEffect.draw(batch,Gdx.graphics.getDeltaTime());
		}
	}

	@Override
	public boolean getAvailability()
	{
		return true;
	}
	
	@Override
	public void onHitContact(PhysicsEntity unit,Fixture fixture1,Fixture fixture2)
	{
		// Same-group units and non-creatures are ignored, and duplicates are dropped so the impact
		// loop meets each creature once.
		if(unit.getGroup()!=getGroup()&&unit instanceof Creature)
		{
			Creature creature=(Creature)unit;
			if(nearbyUnits.contains(creature))return;
			nearbyUnits.add(creature);
		}
	}
	
	public void createBody(float x,float y)
    {
        BodyDef bodyDef=new BodyDef();
        bodyDef.type=BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x,y);
        
        Shape shape=new CircleShape();
        shape.setRadius(2.2f);
        
        FixtureDef fixtureDef=new FixtureDef();
        fixtureDef.shape=shape;
        fixtureDef.density=1;
        fixtureDef.friction=0.5f;
        fixtureDef.restitution=0.2f;
        fixtureDef.isSensor=true;
        Filter filter=fixtureDef.filter;
        filter.categoryBits=1;
        // Mask -1 accepts every category, and a shared positive groupIndex makes Box2D always let
        // group-1 fixtures collide with each other.
        filter.maskBits=-1;
        filter.groupIndex=1;
        addBody(bodyDef,fixtureDef);
    }
	
	@Override
	public void update()
	{
		if(phase==1)
		{
			// 70 degrees in radians
			offsetX-=MathUtils.cos(1.2217306f)*0.4f;
			// The fireball moves 0.4 units per update along a 70-degree line. Starting 11 units
			// away, both offsets reach zero together after 28 updates (11 / 0.4 = 27.5),
			// regardless of frame time.
			offsetY-=MathUtils.sin(1.2217306f)*0.4f;
			
			if(offsetX<=0||offsetY<=0)
			{
				// 爆炸
				SoundPlayer.playBomb();
				
				// The direct hit applies only when a target is set and still alive. The burn buff
				// is built from (int)(power*0.3f), which gives 30 for power 100.
				if(target!=null&&!target.isDead())
				{
					// 伤害
					target.receiveDamage(caster,power,DamageType.MAGIC,1f);
					
					// 灼伤
					ParticleBuff buff=new ParticleBuff(BuffType.MAGIC_FIRE_BURN,caster,"particle/firebuff.p",null,3,(int)(power*0.3f),1,0);
					buff.setSource(BuffSource.SKILL);
					target.getStats().applyModifier(buff);
				}
				getWorld().getCameraController().shake();
				phase=2;
			}
		}
		else if(phase==2)
		{
			elapsed+=Gdx.graphics.getDeltaTime();
			
			// The area hit fires once, after summed frame deltas pass 0.2 s.
			if(!impactDone&&elapsed>0.2f)
			{
				caster.getWorld().addPostEffect(WaveType.NORMAL,getX(),getY());
				impactDone=true;
				
				for(Creature creature:nearbyUnits)
				{
					// Creatures already in the shared struckUnits list, or dead, are skipped. Each
					// creature hit is added to the list, so other strikes sharing it skip that
					// creature too.
					if(struckUnits.contains(creature)||creature.isDead())
						continue;
					
					float distance=creature.distanceToPoint(centerX,centerY);
					
					// Distance to the impact point is rechecked against the 2.2 sensor radius,
					// since a creature may have moved after its contact was recorded.
					if(distance>2.2f)continue;
					
					creature.receiveDamage(caster,power,DamageType.MAGIC,0.5f);
					struckUnits.add(creature);
				}
			}
			
			// Removal waits for the explosion particle to finish, and phase is reset to 0 so later
			// updates and renders do nothing.
			if(bombEffect.isComplete())
			{
				phase=0;
				caster.getWorld().queueRemoval(this);
			}
		}
	}
	
	public void applyEffects()
	{
		// Starts the fall 11 units out along the 70-degree direction, about 3.76 on x and 10.34 on
		// y.
		launched=true;
		phase=1;
		offsetX=MathUtils.cos(1.2217306f)*11;
		offsetY=MathUtils.sin(1.2217306f)*11;
	}
	
}
