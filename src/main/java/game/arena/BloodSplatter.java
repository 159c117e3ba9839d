/*
 * A small blood droplet that is launched, slides to a stop, stamps blood marks along its path and
 * fades out before removing itself. Its lifetime, trail rate and trail cut-off come from the
 * default Quality settings. render tints the given texture with a copy of the player colour and,
 * after startWobble, bobs it vertically on screen.
 */
package game.arena;

import com.badlogic.gdx.Gdx;

import app.core.Config;
import app.core.Quality;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class BloodSplatter extends PhysicsEntity implements Effect {
	private float age;
	private float scale;
	private com.badlogic.gdx.graphics.Color emitterTemplate;
	private float particleScale;
	private BloodColor bloodColor;
	private Quality config = Config.defaultQuality;
	private float trailTimer, lastX, lastY;
	/**
	 * Fading starts at 90% of the lifetime held in config.radius.
	 */
	private static final float TRAIL_INTERVAL = Config.defaultQuality.radius * 0.9f;
	private boolean wobbling;
	private float wobblePhase, wobbleAmount, wobbleSpeed;
	private TextureRegion texture;

	public BloodSplatter(BattleStage world, float x, float y, TextureRegion blockTex, float scale, com.badlogic.gdx.graphics.Color playerColor,
			BloodColor bloodColor) {
		super(world);
		this.texture = blockTex;
		this.scale = scale;
		// Copied so that setting its alpha in render leaves the caller's colour unchanged.
		this.emitterTemplate = new com.badlogic.gdx.graphics.Color(playerColor);
		this.bloodColor = bloodColor;
		this.particleScale = playerColor.a * 0.8f;
		com.badlogic.gdx.physics.box2d.BodyDef bodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
		bodyDef.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(x, y);

		Shape shape = new CircleShape();
		shape.setRadius(0.30f);

		com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 0.10f;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.4f;
		fixtureDef.filter.categoryBits = 1;
		fixtureDef.filter.groupIndex = -1;
		fixtureDef.filter.maskBits = 1;
		initBody(bodyDef, fixtureDef);
		// Damping slows the launched droplet to a stop instead of letting it slide on.
		this.getBody().setLinearDamping(2.0f);

	}

	public void startWobble(float base) {
		wobbling = true;
		// With base 9 the speed starts between 7 and 8 and the amount between 4 and 8 pixels;
		// render then runs both down.
		wobbleSpeed = 4.0f + (base / 3.0f) + MathUtils.random((base / 3.0f) / 3.0f);
		wobbleAmount = 4.0f + MathUtils.random((base / 3.0f) + ((base / 3.0f) / 3.0f));
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
		float delta = Gdx.graphics.getDeltaTime();
		float x = Config.defaultWidth / 2 - (getWorld().getViewWidth() - this.getX()) * 30.0f;
		float y = Config.defaultHeight / 2 - (getWorld().getViewHeight() - this.getY()) * 30.0f;
		if (wobbling) {
			// Each value is set to 0 on the frame after it reaches or passes zero, so the bob dies
			// out within about a second.
			wobbleSpeed = wobbleSpeed > 0 ? wobbleSpeed - 8.0f * delta : 0;
			wobbleAmount = wobbleAmount > 0 ? wobbleAmount - 14.0f * delta : 0;
			wobblePhase += delta * wobbleSpeed;
			y += MathUtils.sin(wobblePhase) * wobbleAmount;
		}
		// The batch colour is saved and restored so later draws are not tinted or faded by this
		// droplet.
		com.badlogic.gdx.graphics.Color temp = new com.badlogic.gdx.graphics.Color(batch.getColor());
		emitterTemplate.a = particleScale;
		batch.setColor(emitterTemplate);
		batch.draw(texture, x, y, texture.getRegionWidth() / 2, texture.getRegionHeight() / 2, texture.getRegionWidth(), texture.getRegionHeight(), scale, scale,
				getBody().getAngle());
		batch.setColor(temp);
	}

	@Override
	public boolean getAvailability() {
		return false;
	}

	@Override
	public void update() {
		super.update();
		age += Gdx.graphics.getDeltaTime();
		if (age > TRAIL_INTERVAL) {
			// With a 10-second lifetime, fading runs from 9 to 10 seconds: at 9.5 s time is 0.5
			// and the alpha 0.4, reaching 0 at the end.
			float time = (age - TRAIL_INTERVAL) / (config.radius - TRAIL_INTERVAL);
			particleScale = (1 - (time > 1 ? 1 : time)) * 0.8f;// apply a steady decay for fade out
		}
		if (age > config.radius) {
			getWorld().queueRemoval(this);
		}
		trailTimer += Gdx.graphics.getDeltaTime();
		// A mark is stamped only for a real blood colour, only while age is under config.scale,
		// and only when the droplet has moved since the last mark.
		if (trailTimer > config.rate) {
			trailTimer = 0;
			if (bloodColor != BloodColor.NONE && age < config.scale
					&& (getX() != lastX || getY() != lastY)) {
				lastY = getY();
				lastX = getX();
				AnimatedEntity temp = new AnimatedEntity(getWorld(), lastX, lastY, bloodColor.texturePath, false);
				// The mark's timer is paused so its animation does not advance.
				temp.setTimerPaused(true);
				getWorld().addEntity(temp);
			}
		}
	}

	public static enum BloodColor {
		NONE(""), RED("particle/blood.p"), GREEN("particle/bloodGreen.p");

		public String texturePath;

		BloodColor(String path) {
			this.texturePath = path;
		}
	}

	// Name app.entity.Chest uses for setMotion.
	public void launch(float x, float y, float dx, float dy) {
		setMotion(x, y, dx, dy);
	}
}
