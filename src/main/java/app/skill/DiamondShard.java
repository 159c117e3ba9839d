package app.skill;

import app.core.GameAssets;
import app.entity.Creature;
import app.entity.Creature.Faction;
import app.entity.DamageType;
import app.input.Input;
import c.a.a.f_2;
import com.badlogic.gdx.math.u;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * Short-lived shard; its particle emitters are rotated to the flight angle.
 */
public class DiamondShard extends ProjectileBody {

	private int damage;

	private Creature caster;

	private com.badlogic.gdx.graphics.g2d.f effect2;

	public DiamondShard(Creature caster2, float sx, float sy, int damage2, float angle) {
		super(caster2, sx, sy, 0.7f, false, 0, true, true);
		this.damage = damage2;
		this.caster = caster2;
		this.effect2 = GameAssets.getInstance().createParticle("particle/diamond.p");
		// Converts radians to degrees (180/π) for the emitter angle ranges.
		angle *= 57.295776f;
		com.badlogic.gdx.utils.a_2 array = effect2.p();
		// turn the emitters' angles toward the flight direction
		for (int i = 0; i < array.b; i++) {
			com.badlogic.gdx.graphics.g2d.i effect = (com.badlogic.gdx.graphics.g2d.i) array.get(i);
			// Emitter 3 rotates a different angle range from the other emitters.
			if (i != 3) {
				effect.e().d(effect.e().b() + angle);
				effect.e().e(effect.e().c() + angle);
			} else {
				effect.b().e(((com.badlogic.gdx.graphics.g2d.i) array.get(3)).b().c() + angle);
				effect.b().d(((com.badlogic.gdx.graphics.g2d.i) array.get(3)).b().b() + angle);
			}
		}

		effect2.b(0.6f);
		effect2.s();
	}

	@Override
	public void drawEffect(com.badlogic.gdx.graphics.g2d.a_2 s, float x, float y) {
	}

	@Override
	public boolean shouldRemove() {
		// Always true, so the shard is removed as soon as removal is checked.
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
		float angle = u.a(dy, dx);
		// A light knockback of 50; vibration strength is 50 * 50 = 2500.
		float val = -50;
		obj2.setPosition(u.a(angle) * val, u.f(angle) * val);
		// General damage with zero duration adds no lingering effect.
		obj2.receiveDamage(caster, damage, DamageType.GENERAL, 0.0f);
		if (obj2.side == Faction.PLAYER) {
			Input.setVibration((int) -val * 50, 0.3f);
		}
	}

	@Override
	public void drawOverlay(com.badlogic.gdx.graphics.g2d.a_2 s, float x, float y) {
		effect2.a(x, y);
		effect2.a(s, f_2.b.d());
	}

	@Override
	public void createBody(float x, float y) {
		com.badlogic.gdx.physics.box2d.a_2 d = new com.badlogic.gdx.physics.box2d.a_2();
		d.a = com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody;
		d.b.b(x, y);
		Shape shape = new CircleShape();
		shape.a(1.6f / 3.0f);
		com.badlogic.gdx.physics.box2d.e_2 des = new com.badlogic.gdx.physics.box2d.e_2();
		des.a = shape;
		des.d = 0.4f;
		des.b = 0.1f;
		des.c = 0.8f;
		des.e = isFriendly();
		buildBody(d, des);
		getBody().b(1.0f);
	}

	@Override
	public void update() {
		super.update();
	}
}
