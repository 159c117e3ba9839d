/*
 * Short-lived sensor blast. For each enemy creature it first touches, it deals magic damage scaled
 * by that creature's magic power and schedules a ShardSpawner with a shard count. It queues its
 * own removal after 0.6 seconds.
 */
package app.skill;

import com.badlogic.gdx.Gdx;

import app.entity.Creature;
import app.entity.DamageType;
import game.arena.PhysicsEntity;
import game.arena.ContactCallback;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

public class SacrificeBlast extends PhysicsEntity implements ContactCallback{
		
	private Creature caster;
	/**
	 * Creatures already struck; each is hit at most once per blast.
	 */
	private ArrayList<Creature> hitUnits;
	private float elapsed;
	private float power;
	
	public SacrificeBlast (Creature caster, float startx,float starty,float power){
		super(caster.getWorld());
		this.power = power;
		this.caster = caster;
		hitUnits = new ArrayList<Creature>();
		createBody(startx,starty);
	}
	
	@Override
	public void onEndContact(PhysicsEntity other, Fixture thisFixture,
			Fixture otherFixture) {
	
	}
	
	@Override
	public void loadText() {
		super.loadText();
		hitUnits.clear();
	}

	@Override
	public void onBeginContact(PhysicsEntity other, Fixture thisFixture,
			Fixture otherFixture) {
		if (other.getGroup() != this.getGroup()){
			if (other instanceof Creature){
				Creature target = (Creature) other;
				if (!hitUnits.contains(target)){
					hitUnits.add(target);
					// Example: magic power 30 and power 0.8 give 24 damage and 20 shards. Magic
					// power 1 and power 0.5 give 0, which is raised to 2 for both.
					int count = (int)(target.getStats().getMagicPower() * power);
					if (count<2){
						count = 2;
					}
					// the damage keeps only the lower bound, the shard count is also capped
					int damage = count;
					if (count > 20){
						count = 20;
					}
					float startx = target.getX();
					float starty = target.getY();
					target.receiveDamage(caster, damage, DamageType.MAGIC, 0);
					// Deferred with postRunnable so the spawner runs outside the physics step that
					// delivered this contact.
					Gdx.app.postRunnable(new ShardSpawner(this, count, startx, starty));
				}
			}
		}
	}
	
	public void createBody(float startx,float starty){
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(startx,starty);
		PolygonShape dynamicBox = new PolygonShape();
		// Half extents: the blast is 5.2 wide and about 1.73 tall.
		dynamicBox.setAsBox(2.6f, 0.8666667f);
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
		getBody().setLinearDamping(2f);
	}
	
	@Override
	public void update(){
		super.update();
		elapsed += Gdx.graphics.getDeltaTime();
		// The lifetime is fixed at 0.6 s, however many hits occur.
		if (elapsed > 0.6f){
			getWorld().queueRemoval(this);
		}
	}
}
