/*
 * Spawner that drops meteorite strikes ahead of the caster in a line along the facing captured at
 * cast time. Every 0.12 seconds it creates one strike, or a side-by-side pair when more than two
 * are requested. All strikes share one hitUnits list. It queues its own removal once the spawned
 * count reaches the total; with a total of 2, single strikes land 2.5 and then 5 units ahead.
 */
package app.skill;

import com.badlogic.gdx.Gdx;

import app.core.SoundPlayer;
import app.entity.Creature;
import game.arena.PhysicsEntity;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;

public class MeteorBarrage extends PhysicsEntity {
	
	private float elapsed;
	private Creature caster;
	/**
	 * Facing components are copied at construction, so the line keeps its direction even if the
	 * caster turns.
	 */
	private float offsetX,offsetY;
	private int power;
	private ArrayList<Creature> hitUnits;
	private int totalCount,spawnedCount;
	
	public MeteorBarrage(Creature caster,float startx,float starty,int power,int count){
		super(caster.getWorld());
		this.caster = caster;
		this.power = power;
		this.totalCount = count;
		offsetX = caster.getFacing().x;
		offsetY = caster.getFacing().y;
		createBody(startx,starty);
		hitUnits = new ArrayList<Creature>();
		SoundPlayer.playMeteoriteFly();
	}
	@Override
	public void loadText() {
		super.loadText();
	}
	public void createBody(float startx,float starty){
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(startx,starty);
		Shape dynamicBox = new CircleShape();
		dynamicBox.setRadius(3.5f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = dynamicBox;
		fixtureDef.density = 1.0f;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.isSensor = true;
		fixtureDef.filter.categoryBits = 1;
		// Group index -1 keeps this sensor from contacting other fixtures that share the same
		// negative group.
		fixtureDef.filter.groupIndex = -1;
		fixtureDef.filter.maskBits = 1;
		addBody(bodyDef, fixtureDef);
	}
	@Override
	public void update(){
		super.update();
		elapsed += Gdx.graphics.getDeltaTime();
		if (elapsed > 0.12f){
			elapsed = 0;
			if (spawnedCount < totalCount){
				if ( totalCount <= 2){
					float justx = getX() + offsetX* (spawnedCount+1)*2.5f;
					float justy = getY() + offsetY *(spawnedCount+1)*2.5f;
					spawnedCount ++;
					MeteoriteStrike mt = new MeteoriteStrike(caster, justx, justy, this.power,hitUnits);
					mt.onResume(caster.getGroup());
					mt.applyEffects();
					caster.getWorld().addEntity(mt);
				}else{
					int len = 2;
					for (int i=0;i < len;i++ ){
						float justx = getX() + offsetX * (spawnedCount / 2 + 1) * 2.5f;
						float justy = getY() + offsetY* (spawnedCount / 2 + 1) * 2.5f;
						// Pairs sit side by side across the facing. For facing (1,0) the two
						// strikes land at y-1.2 and y+1.3, each 2.5*(spawnedCount/2+1) ahead.
						justx += Math.abs(offsetY) * i* 2.5f - Math.abs(offsetY) * 1.2f;
						justy += i * Math.abs(offsetX)* 2.5f - Math.abs(offsetX) * 1.2f;
						MeteoriteStrike mt = new MeteoriteStrike(caster, justx, justy, this.power,hitUnits);
						mt.onResume(caster.getGroup());
						mt.applyEffects();
						caster.getWorld().addEntity(mt);
					}
					// Counting by two rounds an odd total up: a count of 5 spawns pairs at 2.5, 5
					// and 7.5 ahead, six strikes in all.
					spawnedCount += 2;
				}
			}
		}
		if (spawnedCount >= totalCount){
			getWorld().queueRemoval(this);
		}
	}
}
