/*
 * Chain lightning link. A circular sensor grabs the first eligible enemy creature it touches,
 * deals damage through ElectricShockTask and draws a bolt from its start point to the hit. After
 * 0.2 s it spawns the next link at the hit point with reduced chainCount and one less depth,
 * sharing the list of linked units so earlier victims are skipped. Every link removes itself at
 * 0.5 s.
 */
package app.skill;

import com.badlogic.gdx.Gdx;

import app.core.Config;
import app.core.GameAssets;
import app.core.SoundPlayer;
import app.effect.DrawUtil;
import app.entity.Chest;
import app.entity.Creature;
import com.badlogic.gdx.graphics.Color;
import game.arena.PhysicsEntity;
import game.arena.ContactCallback;
import game.arena.Effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;

public class ThunderBolt extends PhysicsEntity implements ContactCallback,Effect {
	
	private ArrayList<Creature> linkedUnits;
	private float radius;
	private float depth;
	private float decay;
	private boolean hasHit;
	/**
	 * Serves as both this link's hit damage and the base for the next link's value.
	 */
	int chainCount;
	Creature caster;
	private float elapsed;
	private float startX,startY;
	private boolean spawnedChild;
	private float hitX,hitY;
	private Creature hitTarget;
	// 动画相关
	static {
		// Static setup runs once at class load, so the ui.pack atlas must be loaded before the
		// first ThunderBolt is created.
		DrawUtil.setTexture(GameAssets.getInstance().getAtlas("ui.pack").findRegion("thunder"));
		DrawUtil.setColors(Color.CYAN, Color.WHITE);
	}
	
	public ThunderBolt(Creature caster,float startx,float starty,float radius,int chain,float depth,float decay){
		super(caster.getWorld());
		this.caster = caster;
		this.radius = radius;
		this.chainCount = chain;
		this.depth = depth;
		this.decay = decay;
		this.startX = startx;
		this.startY = starty;
		createBody(startx,starty);
		SoundPlayer.playElectricity();
	}
	
	@Override
	public void onEndContact(PhysicsEntity other, Fixture thisFixture,
			Fixture otherFixture) {
	
	}
	@Override 
	public void render(com.badlogic.gdx.graphics.g2d.Batch arg0) {
		if (hasHit){
			Color cache = arg0.getColor();
			// world coordinates to screen pixels, 30 pixels per unit
			DrawUtil.drawPolyline(arg0, new Vector2[]{new Vector2((startX - getWorld().getViewWidth())* 30.0f + Config.defaultWidth/2, (startY - getWorld().getViewHeight()) * 30.0f + Config.defaultHeight/2),
					new Vector2((hitX - getWorld().getViewWidth()) * 30.0f + Config.defaultWidth/2, (hitY - getWorld().getViewHeight())* 30.0f + Config.defaultHeight/2),
					}, 10, 1);
			arg0.setColor(cache);
		}
	}
	
	public void setLinkedUnits(ArrayList<Creature> linkedUnits) {
		this.linkedUnits = linkedUnits;
	}

	@Override
	public boolean getAvailability() {
		return false;
	}
	
	@Override
	public void loadText() {
		super.loadText();
	}

	@Override
	public void onBeginContact(PhysicsEntity other, Fixture thisFixture,
			Fixture otherFixture) {
		// Only the first qualifying contact counts; later overlaps are ignored.
		if (hasHit || hitTarget != null)
			return;
		if (other.getGroup() != this.getGroup()){
			// Chests are excluded, and so is any unit an earlier link in the chain already hit.
			if (other instanceof Creature && !(other instanceof Chest)){
				if (linkedUnits != null && linkedUnits.contains(other))
					return;
				Creature target = (Creature) other;
				hitTarget = target;
				hitX = target.getX();
				hitY = target.getY();
				hasHit = true;
				// Damage and buff are deferred with postRunnable so they run outside the physics
				// step that reported this contact.
				Gdx.app.postRunnable(new ElectricShockTask(this, target));
			}
		}
	}

	public void createBody(float startx,float starty){
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(startx,starty);
		Shape dynamicBox = new CircleShape();
		dynamicBox.setRadius(radius);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = dynamicBox;
		fixtureDef.density = 1.0f;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.isSensor = true;
		fixtureDef.filter.categoryBits = 1;
		fixtureDef.filter.groupIndex = -1;
		fixtureDef.filter.maskBits = 1;
		addBody(bodyDef, fixtureDef);
		getBody().setLinearDamping(2f);
	}
	
	@Override
	public void update(){
		super.update();
		elapsed += Gdx.graphics.getDeltaTime();
		// Links that hit nothing or have depth 0 end the chain; a depth of 3 yields up to four
		// links with depths 3, 2, 1 and 0.
		if (elapsed >= 0.2f && !spawnedChild && depth > 0 && hasHit){
			spawnedChild = true;
			// Example: chain 100 with decay 0.5 gives 50, then 25, then 12. This link's own
			// chainCount is overwritten too.
			chainCount = (int)(chainCount * (1-decay)); 
			// Later links always use radius 5, whatever radius the first one had.
			ThunderBolt newChain = new ThunderBolt(caster,hitX, hitY, 5, chainCount, depth - 1, decay);
			newChain.onResume(caster.getGroup());
			if (linkedUnits == null){
				linkedUnits = new ArrayList<Creature>();
			}
			// Dead targets are not added, so the list holds only units that were alive when the
			// next link spawned.
			if (hitTarget != null && !hitTarget.isDead()){
				linkedUnits.add(hitTarget);
			}
			newChain.setLinkedUnits(linkedUnits);
			caster.getWorld().addEntity(newChain);
		}
		if (elapsed >= 0.5f){
			getWorld().queueRemoval(this);
		}
	}

}
