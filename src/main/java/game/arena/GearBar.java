/*
 * Moves a damaging gear back and forth along a horizontal bar. The constructor gives it a dynamic
 * Box2D body with a sensor circle; contact callbacks keep a list of creatures touching it; update
 * moves it, advances the spin animation and damages listed creatures every 0.25 s. render draws
 * the whole track and then the gear, at 30 pixels per world unit.
 */
package game.arena;

import app.core.Config;
import app.core.GameAssets;
import app.core.SpriteAnimation;
import app.entity.Creature;
import app.entity.DamageType;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;

/**
 * Physics entity representing a rotating gear bar obstacle.
 * Oscillates horizontally between min/max X bounds at constant speed.
 * On contact with creatures, deals damage periodically.
 */
public class GearBar extends PhysicsEntity implements Effect, ContactCallback {
	/**
	 * The sign gives the direction; update flips it between 4 and -4 at the ends.
	 */
	private float speed = 4.0f;

	/**
	 * Seconds since the last gear frame; a frame advances once this passes 0.08 s.
	 */
	private float spinTimer;

	/**
	 * Countdown to the next damage tick; starting at 0 makes the first update hit at once.
	 */
	private float hitTimer;

	private SpriteAnimation gearSprite;

	private com.badlogic.gdx.graphics.g2d.TextureRegion barTexture;

	private float minX;

	private float maxX;

	private float radius;

	private int damage;

	/**
	 * Creatures currently overlapping the sensor, each held once.
	 */
	private ArrayList<Creature> hitTargets;

	public GearBar(BattleStage screen, float x, float y, float radius, float width, int damage) {
		super(screen);

		this.damage = damage;
		this.radius = radius;
		// The bar is centred on x: x 10 with width 6 gives minX 7 and maxX 13.
		this.minX = x - width / 2.0f;
		this.maxX = x + width / 2.0f;

		this.gearSprite = new SpriteAnimation("gear.sprite", "gear.png");
		this.barTexture = GameAssets.getInstance().getAtlas("ui.pack").findRegion("gearbar");
		this.hitTargets = new ArrayList<>();

		com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
		def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
		def.position.set(x, y);

		Shape shape = new CircleShape();
		// The collision radius is 60% of the drawn radius; update and render use the same factor.
		shape.setRadius(radius * 0.6f);

		com.badlogic.gdx.physics.box2d.FixtureDef fdef = new com.badlogic.gdx.physics.box2d.FixtureDef();
		// A sensor reports contacts but pushes nothing, so the gear passes through creatures.
		fdef.isSensor = true;
		fdef.shape = shape;
		fdef.density = 1.0f;
		fdef.friction = 2.0f;
		fdef.restitution = 0.1f;
		fdef.filter.categoryBits = 1;
		// Box2D never lets fixtures sharing a negative group index collide, so gear bars ignore
		// each other; category and mask 1 decide the rest.
		fdef.filter.groupIndex = -1;
		fdef.filter.maskBits = 1;

		setupBody(def, fdef);
	}

	@Override
	public boolean getAvailability() {
		return false;
	}

	@Override
	public void onBeginContact(PhysicsEntity another, Fixture aFix, Fixture bFix) {
		if (another instanceof Creature) {
			Creature creature = (Creature)another;
			if (!hitTargets.contains(creature)) {
				hitTargets.add(creature);
			}
		}
	}

	@Override
	public void onEndContact(PhysicsEntity another, Fixture aFix, Fixture bFix) {
		if (another instanceof Creature) {
			Creature creature = (Creature)another;
			hitTargets.remove(creature);
		}
	}

	@Override
	public void update() {
		super.update();

		float deltaTime = Gdx.graphics.getDeltaTime();
		float xPos = getX();
		float yPos = getY();

		// The position moves before the bounds check, so the gear can pass a bound by one frame's
		// step before turning; with the bar above and radius 1 it turns at 12.4 and 7.6.
		xPos += speed * deltaTime;
		moveTo(xPos, yPos);

		if (speed > 0.0f && xPos >= maxX - radius * 0.6f) {
			speed = -4.0f;
		} else if (speed < 0.0f && xPos <= minX + radius * 0.6f){
			speed = 4.0f;
		}

		spinTimer += deltaTime;
		if (spinTimer > 0.08f) {
			spinTimer = 0;
			gearSprite.nextFrame();
		}

		if (hitTimer <= 0) {
			hitTimer = 0.25f;

			for (Creature creature : hitTargets) {
				// Only creatures that are not dead and for which isActive returns false take
				// damage.
				if (!creature.isDead() && !creature.isActive()) {
					creature.receiveDamage(this, damage, DamageType.GENERAL, 0);
				}
			}
		}

		// The delta is read again here instead of reusing deltaTime.
		hitTimer -= Gdx.graphics.getDeltaTime();
	}

	@Override
	public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
		// World to screen: the offset from the view edge times 30 pixels, measured from the centre
		// of the default screen; py is raised by the collision radius.
		float px = Config.defaultWidth / 2 - (getWorld().getViewWidth() - getX()) *
			30.0f;
		float py = Config.defaultHeight / 2 - (getWorld().getViewHeight() -
			getY() + radius * 0.6f) * 30.0f;

		float screenX = Config.defaultWidth / 2 -
			(getWorld().getViewWidth() - minX) * 30.0f;
		float screenY = py - 2.0f;
		// The bar image stretches over the whole travel range, 6 units giving 180 pixels.
		float screenWidth = (maxX - minX) * 30.0f;
		batch.draw(barTexture, screenX, screenY, screenWidth, barTexture.getRegionHeight());

		gearSprite.draw(batch, px, py, radius);
	}
}
