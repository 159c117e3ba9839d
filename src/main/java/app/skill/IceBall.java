/*
 * An ice projectile with one particle effect for flight and another for its burst. The constructor
 * starts both effects; drawOverlay draws the flight effect and drawEffect the burst effect at the
 * given position. shouldRemove turns true once the burst effect completes. On hit it passes a push
 * vector, deals magic damage with a duration, and attaches a frozen particle buff. applyEffects
 * adds a bomb sound to the base behaviour.
 */
package app.skill;

import app.core.GameAssets;
import app.core.SoundPlayer;
import game.buff.BaseBuff.BuffSource;
import game.buff.BuffType;
import game.buff.ParticleBuff;
import app.entity.Creature;
import app.entity.Creature.Faction;
import app.entity.DamageType;
import app.input.Input;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class IceBall extends ProjectileBody {
	private Creature caster;

	private com.badlogic.gdx.graphics.g2d.ParticleEffect flyEffect;

	private int damage;

	private float duration;

	private com.badlogic.gdx.graphics.g2d.ParticleEffect bombEffect;

	public IceBall(Creature caster2, float x, float y, float duration, int damage) {
		super(caster2, x, y, 1.0f, true, 0, false, com.badlogic.gdx.graphics.Color.CYAN, true);
		this.damage = damage;
		this.duration = duration;
		this.caster = caster2;
		this.flyEffect = GameAssets.getInstance().createParticle("particle/iceball.p");
		// Only the flight effect is scaled, by 1.5; the burst effect keeps its file's scale.
		this.flyEffect.scaleEffect(1.5f);
		this.flyEffect.start();
		bombEffect = GameAssets.getInstance().createParticle("particle/iceballbomb.p");
		bombEffect.start();
	}

	@Override
	public void drawEffect(com.badlogic.gdx.graphics.g2d.Batch s, float x, float y) {
		bombEffect.setPosition(x, y);
		bombEffect.draw(s, Gdx.graphics.getDeltaTime());
	}

	@Override
	public boolean shouldRemove() {
		// bombEffect is advanced only in drawEffect's draw calls, so removal waits until those
		// draws have played it through.
		return bombEffect.isComplete();
	}

	@Override
	public void loadText() {
		super.loadText();
	}

	@Override
	public void onHitUnit(Creature obj2) {
		float dx = getX() - obj2.getX();
		float dy = getY() - obj2.getY();
		// As in the diamond shard, the negative factor gives a vector from the projectile toward
		// the target, here of length 400.
		float angle = MathUtils.atan2(dy, dx);
		float val = -400;
		obj2.setPosition(MathUtils.cos(angle) * val, MathUtils.sin(angle) * val);
		// duration is the value IceBallSkill read for the skill's level.
		obj2.receiveDamage(caster, damage, DamageType.MAGIC, duration);
		if (obj2.side == Faction.PLAYER) {
			// (int) -val is 400, so the first argument is 400 * 50 = 20000, eight times the
			// diamond shard's 2500.
			Input.setVibration((int) -val * 50, 0.3f);
		}

		// The frozen buff lasts for the target's hit timer, read after receiveDamage has run.
		ParticleBuff buff = new ParticleBuff(BuffType.MAGIC_ICE_FROZEN, caster, "particle/frozen.p", null, obj2.getHitTimer(), 0, 0.0f, 0.0f);
		buff.setScale(0.85f);
		buff.setSource(BuffSource.SKILL);
		obj2.getStats().applyModifier(buff);
	}

	@Override
	public void drawOverlay(com.badlogic.gdx.graphics.g2d.Batch s, float x, float y) {
		flyEffect.setPosition(x, y);
		flyEffect.draw(s, Gdx.graphics.getDeltaTime());
	}

	@Override
	public void createBody(float x, float y) {
		com.badlogic.gdx.physics.box2d.BodyDef d = new com.badlogic.gdx.physics.box2d.BodyDef();
		d.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
		d.position.set(x, y);
		Shape shape = new CircleShape();
		shape.setRadius(1.6f / 3.0f);
		com.badlogic.gdx.physics.box2d.FixtureDef des = new com.badlogic.gdx.physics.box2d.FixtureDef();
		des.shape = shape;
		// Compared with DiamondShard, density is lower (0.3 vs 0.4), friction higher (0.5 vs 0.1)
		// and linear damping doubled (2.0 vs 1.0).
		des.density = 0.3f;
		des.friction = 0.5f;
		des.restitution = 0.8f;
		des.isSensor = isFriendly();
		buildBody(d, des);
		getBody().setLinearDamping(2.0f);
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void applyEffects() {
		super.applyEffects();
		// The bomb sound plays after the base effects are applied.
		SoundPlayer.playBomb();
	}
}
