/*
 * A healing orb that drifts a short way from its spawn point in a random direction. It then homes
 * in on a player-faction hero that has touched its sensor and heals that hero on arrival. After
 * the drift, state goes from GROUND to SEEKING_PLAYER if a hero was touched, otherwise to
 * COLLECTED, which here means waiting until a later contact switches it to seeking. The orb queues
 * its own removal on delivery or after 12 seconds, and renders as a particle effect sized by its
 * heal amount.
 */
package game.arena;

import com.badlogic.gdx.Gdx;
import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class MagicOrb extends PhysicsEntity implements Effect, ContactCallback {

    private static final int GROUND = 1;
    private static final int SEEKING_PLAYER = 2;
    private static final int COLLECTED = 3;

    private float travelTime;
    private float maxTravelTime;
    private float angle;
    private int state;
    private float seekSpeed = 5.0f;
    private Hero target;
    private float healAmount;
    private float age;
    private com.badlogic.gdx.graphics.g2d.ParticleEffect sprite;

    public MagicOrb(BattleStage game, float x, float y) {
        // Without an explicit amount the orb heals a random whole number from 2 to 5.
        this(game, x, y, MathUtils.random(2, 5));
    }

    public MagicOrb(BattleStage game, float x, float y, float healAmount) {
        super(game);
        this.healAmount = healAmount;

        sprite = GameAssets.getInstance().createParticle("particle/magicsprite.p");
        // Effect scale is half the heal amount, capped at 3, e.g. 4 gives 2 and 8 gives 3.
        float scale = healAmount / 2;
        sprite.scaleEffect(scale > 3 ? 3 : scale);
        sprite.start();

        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);

        CircleShape circleShape = new CircleShape();
        // A sensor circle of radius 7/6 world units reports contacts without pushing other bodies.
        circleShape.setRadius(7 / 6f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = true;
        fixtureDef.shape = circleShape;
        fixtureDef.density = 1f;
        fixtureDef.friction = 2;
        fixtureDef.restitution = 0.1f;
        fixtureDef.filter.categoryBits = 1;
        fixtureDef.filter.groupIndex = -1;
        fixtureDef.filter.maskBits = 1;

        createBody(def, fixtureDef);

        initMotion(MathUtils.randomBoolean());
    }

    private void initMotion(boolean left) {
        state = GROUND;
        angle = MathUtils.random(2 * (float)Math.PI);
        maxTravelTime = MathUtils.random(2f);
    }

    @Override
    public void endContact(PhysicsEntity bodyB, Fixture fixtureA, Fixture fixtureB) {
        // do nothing.
    }

    @Override
    public void render(Batch batch) {
        final float dt = Gdx.graphics.getDeltaTime();
        float x = Config.defaultWidth / 2 - (getWorld().getViewWidth() - getX()) * 30.0f;
        float y = Config.defaultHeight / 2 - (getWorld().getViewHeight() - getY()) * 30.0f;
        sprite.setPosition(x, y);
        sprite.draw(batch, dt);
    }

    @Override
    public boolean getAvailability() {
        return false;
    }

    @Override
    public void beginContact(PhysicsEntity bodyB, Fixture fixtureA, Fixture fixtureB) {
        if (bodyB instanceof Hero) {
            Hero player = (Hero) bodyB;
            // Repeat contact from the current target is ignored; endContact does nothing, so the
            // target is kept after the hero leaves.
            if (target == player) {
                return;
            }
            if (player.side == Creature.Faction.PLAYER) {
                target = player;
                if (state == COLLECTED) {
                    state = SEEKING_PLAYER;
                }
            }
        }
    }

    @Override
    public void update() {
        super.update();
        final float dt = Gdx.graphics.getDeltaTime();

        if (state == GROUND) {
            // travelTime actually adds up distance at 3 units per second, so the drift ends after
            // at most 2 units, roughly two thirds of a second.
            float travel = dt * 3;
            travelTime += travel;
            float dx = travel * MathUtils.cos(angle);
            float dy = travel * MathUtils.sin(angle);
            moveTo(getX() + dx, getY() + dy);

            if (travelTime > maxTravelTime) {
                if (target != null) {
                    state = SEEKING_PLAYER;
                } else {
                    state = COLLECTED;
                }
            }
        } else if (state == SEEKING_PLAYER && target != null && !target.isActive()) {
            // Homing runs only while target.isActive() returns false; seekSpeed grows by 0.2 each
            // frame and is scaled by frame time into a step.
            float dx = target.getX() - getX();
            float dy = target.getY() - getY();
            double distance = Math.sqrt(dx * dx + dy * dy);
            // Within 0.3 units the orb queues its removal and heals by the amount truncated to
            // int, e.g. 3.7 becomes 3.
            if (distance < 0.3f) {
                state = COLLECTED;
                getWorld().queueRemoval(this);
                target.onHealed(this, (int)healAmount, DamageType.MAGIC_HEAL);
            } else {
                seekSpeed += 0.2f;
                float angle = MathUtils.atan2(dy, dx);
                float speed = seekSpeed * dt;
                float displaceX = MathUtils.cos(angle) * speed;
                float displaceY = MathUtils.sin(angle) * speed;
                moveTo(getX() + displaceX, getY() + displaceY);
            }
        }

        age += dt;
        // Age is counted in seconds of frame time; past 12 the orb is queued for removal whatever
        // its state.
        if (age > 12) {
            getWorld().queueRemoval(this);
        }
    }

}
