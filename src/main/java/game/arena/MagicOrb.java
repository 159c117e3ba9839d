package game.arena;

import c.a.a.f_2;
import app.core.Config;
import app.core.GameAssets;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.math.u;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.e_2;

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
    private com.badlogic.gdx.graphics.g2d.f sprite;

    public MagicOrb(BattleStage game, float x, float y) {
        // Heal amount is random when not given.
        this(game, x, y, u.a(2, 5));
    }

    public MagicOrb(BattleStage game, float x, float y, float healAmount) {
        super(game);
        this.healAmount = healAmount;

        sprite = GameAssets.getInstance().createParticle("particle/magicsprite.p");
        float scale = healAmount / 2;
        // Sprite scale is half the heal amount, capped at 3, so heals of 6 and above look the
        // same.
        sprite.b(scale > 3 ? 3 : scale);
        sprite.s();

        com.badlogic.gdx.physics.box2d.a_2 def = new com.badlogic.gdx.physics.box2d.a_2();
        def.a = com.badlogic.gdx.physics.box2d.a_2.a_3.DynamicBody;
        def.b.b(x, y);

        CircleShape circleShape = new CircleShape();
        circleShape.a(7 / 6f);

        e_2 fixtureDef = new e_2();
        fixtureDef.e = true;
        fixtureDef.a = circleShape;
        fixtureDef.d = 1f;
        fixtureDef.b = 2;
        fixtureDef.c = 0.1f;
        fixtureDef.f.a = 1;
        fixtureDef.f.c = -1;
        fixtureDef.f.b = 1;

        createBody(def, fixtureDef);

        // The random direction argument is unused; the angle is chosen inside instead.
        initMotion(u.b());
    }

    private void initMotion(boolean left) {
        state = GROUND;
        // Each orb drifts in a random direction for up to 2 seconds at 3 units per second.
        angle = u.c(2 * (float)Math.PI);
        maxTravelTime = u.c(2f);
    }

    @Override
    public void endContact(PhysicsEntity bodyB, Fixture fixtureA, Fixture fixtureB) {
        // do nothing.
    }

    @Override
    public void render(a_2 batch) {
        final float dt = f_2.b.d();
        float x = Config.defaultWidth / 2 - (getWorld().getViewWidth() - getX()) * 30.0f;
        float y = Config.defaultHeight / 2 - (getWorld().getViewHeight() - getY()) * 30.0f;
        sprite.a(x, y);
        sprite.a(batch, dt);
    }

    @Override
    public boolean getAvailability() {
        return false;
    }

    @Override
    public void beginContact(PhysicsEntity bodyB, Fixture fixtureA, Fixture fixtureB) {
        if (bodyB instanceof Hero) {
            Hero player = (Hero) bodyB;
            if (target == player) {
                return;
            }
            if (player.side == Creature.Faction.PLAYER) {
                target = player;
                // An orb that landed without a target starts seeking when a player touches it
                // later; there is no end contact, so the target is never cleared.
                if (state == COLLECTED) {
                    state = SEEKING_PLAYER;
                }
            }
        }
    }

    @Override
    public void update() {
        super.update();
        final float dt = f_2.b.d();

        if (state == GROUND) {
            float travel = dt * 3;
            travelTime += travel;
            float dx = travel * u.a(angle);
            float dy = travel * u.f(angle);
            moveTo(getX() + dx, getY() + dy);

            if (travelTime > maxTravelTime) {
                if (target != null) {
                    state = SEEKING_PLAYER;
                } else {
                    state = COLLECTED;
                }
            }
        } else if (state == SEEKING_PLAYER && target != null && !target.isActive()) {
            float dx = target.getX() - getX();
            float dy = target.getY() - getY();
            double distance = Math.sqrt(dx * dx + dy * dy);
            if (distance < 0.3f) {
                state = COLLECTED;
                getWorld().queueRemoval(this);
                // Heal is truncated to an int, so a fraction of the amount is lost.
                target.onHealed(this, (int)healAmount, DamageType.MAGIC_HEAL);
            } else {
                seekSpeed += 0.2f;
                float angle = u.a(dy, dx);
                float speed = seekSpeed * dt;
                float displaceX = u.a(angle) * speed;
                float displaceY = u.f(angle) * speed;
                moveTo(getX() + displaceX, getY() + displaceY);
            }
        }

        age += dt;
        // Orbs expire after 12 seconds in any state.
        if (age > 12) {
            getWorld().queueRemoval(this);
        }
    }

}
