/*
 * Phantom decoy that detonates. A sensor box tracks enemy creatures currently overlapping it
 * through begin and end contact, while the caster's sprite is drawn where the caster stood at
 * creation. When its lifetime passes or PhantomSkill sets teleporting, it queues its own removal,
 * plays a shockwave, particle and sound, and deals magic damage to every tracked creature.
 */
package app.skill;

import com.badlogic.gdx.Gdx;

import app.core.SoundPlayer;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import game.arena.AnimatedEntity;
import game.arena.PhysicsEntity;
import game.arena.BattleStage;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.ShockwaveRenderer.WaveType;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

public class PhantomBody extends PhysicsEntity implements ContactCallback,Effect{
	private Hero caster;
	private float baseDamage,rateDamage;
	private boolean teleporting;
	private float elapsed,sinceHit;
	/**
	 * Seconds until automatic detonation; elapsed counts up toward it.
	 */
	private float lifetime;
	private ArrayList<Creature> nearbyUnits;
	private float casterX;
	private float casterY;
	public PhantomBody(BattleStage stage,Hero owner,float startx,float starty, float lifeTime,float baseDamage,float rateDamage) {
		super(stage);
		this.lifetime = lifeTime;
		this.baseDamage = baseDamage;
		this.rateDamage = rateDamage;
		this.caster = owner;
		nearbyUnits = new ArrayList<Creature>();
		createBody(startx, starty);
		casterX = caster.getX();
		casterY = caster.getY();
	}

	@Override
	public void onEndContact(PhysicsEntity other, Fixture thisFixture,
			Fixture otherFixture) {
		// Only leaving enemies are dropped; same-group bodies are never added in the first place.
		if (other.getGroup() != this.getGroup()){
			if (other instanceof Creature){
				Creature opp = (Creature) other;
				if (nearbyUnits.contains(opp)){
					nearbyUnits.remove(opp);
				}
			}
		}
	}

	@Override public void render(com.badlogic.gdx.graphics.g2d.Batch arg0) {
		
	}

	@Override
	public boolean getAvailability() {
		return false;
	}
	
	@Override
	public void loadText() {
		super.loadText();
		nearbyUnits.clear();
	}

	@Override
	public void onBeginContact(PhysicsEntity other, Fixture thisFixture,
			Fixture otherFixture) {
		if (other.getGroup() != this.getGroup()){
			if (other instanceof Creature){
				Creature opp = (Creature) other;
				if (!nearbyUnits.contains(opp)){
					nearbyUnits.add(opp);
				}
			}
		}
	}

	public void setTeleporting(boolean teleporting) {
		this.teleporting = teleporting;
	}

	public void createBody(float startx, float starty){
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(startx,starty);
		PolygonShape dynamicBox = new PolygonShape();
		// Half extents: the box is 4 by 3.2 world units.
		dynamicBox.setAsBox(2, 1.6f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = dynamicBox;
		fixtureDef.density = 1.0f;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.2f;
		fixtureDef.isSensor = true;
		addBody(bodyDef, fixtureDef);
		getBody().setLinearDamping(2);
	}
	@Override
	public void update(){
		super.update();
		float delta = Gdx.graphics.getDeltaTime();
		elapsed += delta;
		sinceHit += delta;
		// Before teleporting, the sprite is drawn every frame; after that, at most once per 0.5
		// seconds.
		if (sinceHit >= 0.5f || !teleporting){
			sinceHit = 0;
			caster.drawSprite(0.2f, casterX, casterY, 0, 0);
		}
		// Either condition detonates; a teleport request does so on the next update, whatever the
		// elapsed time.
		if (elapsed > lifetime || teleporting){
			float posX = getX();
			float posY = getY();
			getWorld().queueRemoval(this);
			getWorld().addPostEffect(WaveType.QUICK, posX, posY);
			AnimatedEntity bombAnim = new AnimatedEntity(caster.getWorld(), posX, posY - 0.8f, "particle/teleport.p",false, 0.7f);
			bombAnim.setTimerPaused(true);
			getWorld().addEffect(bombAnim);
			SoundPlayer.playBomb();
			// Iterating backward keeps indices valid if the current entry is removed from the list
			// during damage.
			for (int i=nearbyUnits.size()-1; i>=0;i--){
				Creature cr = nearbyUnits.get(i);
				// Example: base 50, attack 40, rate 0.5 and bonus 1.1 give (50+40*0.5)*1.1 = 77.
				// Here rate scales attack only, unlike the meteor formula.
				int damage = (int) ((baseDamage + caster.getStats2().getAttack() * rateDamage)* caster.getStats2().getDamageBonusMultiplier());
				cr.receiveDamage(caster, damage, DamageType.MAGIC, 0f);
			}
		}
	}
}
