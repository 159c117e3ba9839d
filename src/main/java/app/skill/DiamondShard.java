/*
 * A projectile carrying a fixed damage value from its caster, drawn as a diamond particle effect
 * turned toward its flight angle. The constructor rotates the emitters once, and drawOverlay moves
 * and draws that effect each frame at the given position. On contact it passes the target a vector
 * pointing away from the shard, deals general damage, and vibrates input for player-side targets.
 * createBody gives it a small, springy circular body.
 */
package app.skill;

import app.core.GameAssets;
import app.entity.Creature;
import app.entity.Creature.Faction;
import app.entity.DamageType;
import app.input.Input;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class DiamondShard extends ProjectileBody {

	private int damage;

	private Creature caster;

	private com.badlogic.gdx.graphics.g2d.ParticleEffect effect2;

	public DiamondShard(Creature caster2, float sx, float sy, int damage2, float angle) {
		super(caster2, sx, sy, 0.7f, false, 0, true, true);
		this.damage = damage2;
		this.caster = caster2;
		this.effect2 = GameAssets.getInstance().createParticle("particle/diamond.p");
		// The angle arrives in radians; multiplying by 57.295776 (180/π) gives degrees, so 0.5 rad
		// becomes about 28.6°.
		angle *= 57.295776f;
		com.badlogic.gdx.utils.Array array = effect2.getEmitters();
		// turn the emitters' angles toward the flight direction
		for (int i = 0; i < array.size; i++) {
			com.badlogic.gdx.graphics.g2d.ParticleEmitter effect = (com.badlogic.gdx.graphics.g2d.ParticleEmitter) array.get(i);
			// Emitter 3 is turned through its emission angle range. Every other emitter has its
			// rotation range shifted by the same number of degrees instead.
			if (i != 3) {
				effect.getRotation().setHighMax(effect.getRotation().getHighMax() + angle);
				effect.getRotation().setHighMin(effect.getRotation().getHighMin() + angle);
			} else {
				effect.getAngle().setHighMin(((com.badlogic.gdx.graphics.g2d.ParticleEmitter) array.get(3)).getAngle().getHighMin() + angle);
				effect.getAngle().setHighMax(((com.badlogic.gdx.graphics.g2d.ParticleEmitter) array.get(3)).getAngle().getHighMax() + angle);
			}
		}

		effect2.scaleEffect(0.6f);
		effect2.start();
	}

	@Override
	public void drawEffect(com.badlogic.gdx.graphics.g2d.Batch s, float x, float y) {
	}

	@Override
	public boolean shouldRemove() {
		return true;
	}

	@Override
	public void loadText() {
		super.loadText();
	}

	@Override
	public void onHitUnit(Creature obj2) {
		float dx = getX() - obj2.getX();
		float dy = getY() - obj2.getY();
		// dx and dy point from the target to the shard. The -50 factor below flips this vector to
		// point from the shard toward the target, with length 50.
		float angle = MathUtils.atan2(dy, dx);
		float val = -50;
		obj2.setPosition(MathUtils.cos(angle) * val, MathUtils.sin(angle) * val);
		obj2.receiveDamage(caster, damage, DamageType.GENERAL, 0.0f);
		if (obj2.side == Faction.PLAYER) {
			// (int) -val is 50, so the first argument is 50 * 50 = 2500, passed with 0.3. This
			// only happens for targets on the player's side.
			Input.setVibration((int) -val * 50, 0.3f);
		}
	}

	@Override
	public void drawOverlay(com.badlogic.gdx.graphics.g2d.Batch s, float x, float y) {
		effect2.setPosition(x, y);
		effect2.draw(s, Gdx.graphics.getDeltaTime());
	}

	@Override
	public void createBody(float x, float y) {
		com.badlogic.gdx.physics.box2d.BodyDef d = new com.badlogic.gdx.physics.box2d.BodyDef();
		d.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
		d.position.set(x, y);
		Shape shape = new CircleShape();
		// Radius 1.6 / 3 is about 0.533. A restitution of 0.8 makes collisions springy.
		shape.setRadius(1.6f / 3.0f);
		com.badlogic.gdx.physics.box2d.FixtureDef des = new com.badlogic.gdx.physics.box2d.FixtureDef();
		des.shape = shape;
		des.density = 0.4f;
		des.friction = 0.1f;
		des.restitution = 0.8f;
		// Friendly shards are Box2D sensors, so they report overlaps without colliding physically.
		des.isSensor = isFriendly();
		buildBody(d, des);
		// Damping is set only after buildBody, since getBody is read after that call.
		getBody().setLinearDamping(1.0f);
	}

	@Override
	public void update() {
		super.update();
	}
}
