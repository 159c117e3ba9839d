package game.arena;

import c.a.a.f_2;

import app.core.Config;
import app.core.Quality;

import com.badlogic.gdx.graphics.g2d.q;
import com.badlogic.gdx.math.u;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * Physics blood drop that fades out and leaves trail stamps while it moves, then removes itself.
 */
public class BloodSplatter extends BattleEntity implements Effect {
	private float age;
	private float scale;
	private c.a.a.e.b_2 emitterTemplate;
	private float particleScale;
	private BloodColor bloodColor;
	private Quality config = Config.defaultQuality;
	private float trailTimer, lastX, lastY;
	/**
	 * Fade starts at 90% of the lifetime, e.g. lifetime 10 gives fading from 9 to 10 seconds.
	 */
	private static final float TRAIL_INTERVAL = Config.defaultQuality.radius * 0.9f;
	private boolean wobbling;
	private float wobblePhase, wobbleAmount, wobbleSpeed;
	private q texture;

	public BloodSplatter(BattleStage world, float x, float y, q blockTex, float scale, c.a.a.e.b_2 playerColor,
			BloodColor bloodColor) {
		super(world);
		this.texture = blockTex;
		this.scale = scale;
		this.emitterTemplate = new c.a.a.e.b_2(playerColor);
		this.bloodColor = bloodColor;
		this.particleScale = playerColor.L * 0.8f;
		com.badlogic.gdx.physics.box2d.a_2 bodyDef = new com.badlogic.gdx.physics.box2d.a_2();
		bodyDef.a = com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody;
		bodyDef.b.b(x, y);

		Shape shape = new CircleShape();
		shape.a(0.30f);

		com.badlogic.gdx.physics.box2d.e_2 fixtureDef = new com.badlogic.gdx.physics.box2d.e_2();
		fixtureDef.a = shape;
		fixtureDef.d = 0.10f;
		fixtureDef.b = 0.5f;
		fixtureDef.c = 0.4f;
		fixtureDef.f.a = 1;
		fixtureDef.f.c = -1;
		fixtureDef.f.b = 1;
		initBody(bodyDef, fixtureDef);
		// Applied to the body right after creation, before any update runs.
		this.getBody().b(2.0f);

	}

	public void startWobble(float base) {
		wobbling = true;
		// Speed and amount both grow with base; e.g. base 9 gives speed 7 plus up to 1 and amount
		// 4 plus up to 4.
		wobbleSpeed = 4.0f + (base / 3.0f) + u.c((base / 3.0f) / 3.0f);
		wobbleAmount = 4.0f + u.c((base / 3.0f) + ((base / 3.0f) / 3.0f));
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.a_2 batch) {
		float delta = f_2.b.d();
		float x = Config.defaultWidth / 2 - (getWorld().getViewWidth() - this.getX()) * 30.0f;
		float y = Config.defaultHeight / 2 - (getWorld().getViewHeight() - this.getY()) * 30.0f;
		if (wobbling) {
			// Both decay to zero, so the wobble stops on its own within about a second.
			wobbleSpeed = wobbleSpeed > 0 ? wobbleSpeed - 8.0f * delta : 0;
			wobbleAmount = wobbleAmount > 0 ? wobbleAmount - 14.0f * delta : 0;
			wobblePhase += delta * wobbleSpeed;
			y += u.f(wobblePhase) * wobbleAmount;
		}
		// Saves the batch colour and restores it after drawing so the tint does not leak to later
		// draws.
		c.a.a.e.b_2 temp = batch.m();
		emitterTemplate.L = particleScale;
		batch.a(emitterTemplate);
		batch.a(texture, x, y, texture.b() / 2, texture.a() / 2, texture.b(), texture.a(), scale, scale,
				getBody().a());
		batch.a(temp);
	}

	@Override
	public boolean getAvailability() {
		return false;
	}

	@Override
	public void update() {
		super.update();
		age += f_2.b.d();
		if (age > TRAIL_INTERVAL) {
			// Fraction of the fade elapsed, clamped at 1 so the scale never goes negative.
			float time = (age - TRAIL_INTERVAL) / (config.radius - TRAIL_INTERVAL);
			particleScale = (1 - (time > 1 ? 1 : time)) * 0.8f;// apply a steady decay for fade out
		}
		if (age > config.radius) {
			getWorld().queueRemoval(this);
		}
		trailTimer += f_2.b.d();
		if (trailTimer > config.rate) {
			trailTimer = 0;
			// Trail stamps only for coloured blood, early in life, and only when the drop has
			// moved since the last stamp.
			if (bloodColor != BloodColor.NONE && age < config.scale
					&& (getX() != lastX || getY() != lastY)) {
				lastY = getY();
				lastX = getX();
				AnimatedEntity temp = new AnimatedEntity(getWorld(), lastX, lastY, bloodColor.texturePath, false);
				temp.setTimerPaused(true);
				getWorld().addEntity(temp);
			}
		}
	}

	public static enum BloodColor {
		/**
		 * NONE has an empty path and is never used to spawn a trail.
		 */
		NONE(""), RED("particle/blood.p"), GREEN("particle/bloodGreen.p");

		public String texturePath;

		BloodColor(String path) {
			this.texturePath = path;
		}
	}
}
