/*
 * Base class for items dropped in a level: each is thrown in a short arc, comes to rest, then
 * flies to a touching player-faction hero, and the subclass's applyEffects runs on arrival. update
 * drives three states: GROUND for the arc, COLLECTED for resting and SEEKING_PLAYER for homing.
 * The contact callbacks set the target and keep a class-wide count that toggles the stage's get
 * button. render draws the subclass icon, blinking near the end of the lifetime.
 */
package game.arena;

import com.badlogic.gdx.Gdx;
import app.core.Config;
import app.core.PlayerData;
import app.entity.Creature;
import app.entity.Hero;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * 拾取物基类：生成时被抛起，落地后可被接触到的玩家吸附，到达玩家位置时生效。
 */
public abstract class Pickup extends PhysicsEntity implements Effect, ContactCallback {
    private static final int GROUND = 1;
    private static final int SEEKING_PLAYER = 2;
    private static final int COLLECTED = 3;

    /**
     * Shared by all pickups: how many are currently touched by their target hero, so the get
     * button hides only when none remain.
     */
    private static int playerContacts = 0;

    private float elapsed;
    private float bobOffset;
    private float targetVelocity;
    private float initialVelocity;
    private float accel;

    private int state;
    private float seekSpeed = 5.0f;
    private Hero target;
    private boolean magnetic;
    private float lifetime;
    private float age;
    private float baseX;
    private float bobTimer;

    public Pickup(BattleStage game, boolean magnetic, float lifetime, float x, float y) {
        super(game);
        this.magnetic = magnetic;
        this.lifetime = lifetime;
        baseX = x;

        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(7 / 3f);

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
        getBody().setLinearDamping(1);

        launch(MathUtils.randomBoolean());
    }

    private void launch(boolean left) {
        state = GROUND;
        float ascendHeight = MathUtils.random(50f, 88f);
        float flightTime = MathUtils.random(20f, 50f);

        // With height h over T steps, accel = -4h/T² and velocity -accel·T peak at h after T/2
        // steps and return to 0 at T, e.g. h=50, T=20 gives accel -0.5, velocity 10.
        accel = -4 * ascendHeight / (flightTime * flightTime);
        initialVelocity = accel * flightTime;

        // A leftward throw keeps the negative velocity because elapsed counts down, so the arc
        // height comes out the same.
        if (left) {
            targetVelocity = -flightTime;
        } else {
            targetVelocity = flightTime;
            initialVelocity = -initialVelocity;
        }

        elapsed = 0;
    }

    private boolean canBeCollected() {
        // Non-magnetic pickups are always collectable; magnetic ones need key code 62 or gamepad
        // SELECT pressed this frame, or a skip request from the stage.
        if (!magnetic) {
            return true;
        }
        if (KeyState.isKeyJustPressed(62)) {
            return true;
        }
        if (Input.isActive() && Input.isJustPressed(GamepadButton.SELECT)) {
            return true;
        }
        if (getWorld().isSkipRequested()) {
            return true;
        }
        return false;
    }

    @Override
    public void endContact(PhysicsEntity bodyB, Fixture fixtureA, Fixture fixtureB) {
        if (bodyB instanceof Hero) {
            Hero player = (Hero) bodyB;
            // Only the current target leaving counts; the shared counter is clamped at 0 and the
            // get button hidden when it reaches 0.
            if (target == player) {
                target = null;
                if (--playerContacts <= 0) {
                    playerContacts = 0;
                    player.getWorld().setGetButtonVisible(false);
                }
            }
        }
    }

    @Override
    public void render(Batch batch) {
        final float dt = Gdx.graphics.getDeltaTime();
        float x = Config.defaultWidth / 2 - (getWorld().getViewWidth() - getX()) * 30.0f;
        float y = Config.defaultHeight / 2 - (getWorld().getViewHeight() - getY()) * 30.0f;
        // Blinking starts at 70% of the lifetime but no earlier than 3 seconds before the end,
        // e.g. 45 s gives 42 s and 12 s gives 9 s.
        float blinkStart = lifetime * 0.7f;
        if (lifetime - blinkStart > 3) {
            blinkStart = lifetime - 3;
        }

        if (age > blinkStart) {
            // While blinking, the icon shows for the first 0.35 s of each cycle and stays hidden
            // until bobTimer passes 0.5 s, when the cycle restarts.
            if (bobTimer < 0.35f) {
                drawIcon(batch, x, y + bobOffset);
            } else if (bobTimer > 0.5f) {
                bobTimer = 0.0f;
            }
            bobTimer += dt;
        } else {
            drawIcon(batch, x, y + bobOffset);
        }
    }

    abstract void drawIcon(Batch batch, float x, float y);

    /**
     * 如果是玩家接触到了Pickup，通过该回调响应
     */
    @Override
    public void beginContact(PhysicsEntity bodyB, Fixture fixtureA, Fixture fixtureB) {
        if (bodyB instanceof Hero) {
            Hero player = (Hero) bodyB;
            if (target == player) {
                return;
            }
            if (player.side == Creature.Faction.PLAYER) {
                target = player;
                ++playerContacts;
                player.getWorld().setGetButtonVisible(true);
            }
        }
    }

    /**
     * 物理回调，游戏每帧更新都需要调用，计算Pickup的飞腾和被吸附的逻辑
     */
    @Override
    public void update() {
        super.update();
        if (state == GROUND) {
            // The arc advances one step per update, not per second of frame time.
            if (targetVelocity < 0) {
                --elapsed;
            } else {
                ++elapsed;
            }

            bobOffset = accel * elapsed * elapsed + elapsed * initialVelocity;
            // bobOffset is the arc height in screen pixels used only by render; the body itself
            // drifts sideways by elapsed / 30 units.
            moveTo(baseX + elapsed / 30, getY());

            // On landing, the pickup seeks only if it is collectable and already has a target;
            // otherwise it rests in COLLECTED.
            if (Math.abs(elapsed) >= Math.abs(targetVelocity) || bobOffset <= 0) {
                if (!canBeCollected()) {
                    state = COLLECTED;
                } else {
                    if (target != null) {
                        state = SEEKING_PLAYER;
                    } else {
                        state = COLLECTED;
                    }
                }
            }
        } else if (state == COLLECTED && target != null && canBeCollected()) {
            // A resting pickup starts homing once it has a target and becomes collectable, e.g. a
            // magnetic item whose get input is pressed while the hero touches it.
            state = SEEKING_PLAYER;
        } else if (state == SEEKING_PLAYER && target != null && !target.isActive()) {
            // Homing runs only while target.isActive() returns false, and seekSpeed grows by 0.2
            // each frame.
            float dx = target.getX() - getX();
            float dy = target.getY() - getY();
            double distance = Math.sqrt(dx * dx + dy * dy);
            if (distance < 0.3f) {
                state = COLLECTED;
                getWorld().queueRemoval(this);
                applyEffects();
            } else {
                seekSpeed += 0.2f;
                float angle = MathUtils.atan2(dy, dx);
                float speed = seekSpeed * Gdx.graphics.getDeltaTime();
                float displaceX = MathUtils.cos(angle) * speed;
                float displaceY = MathUtils.sin(angle) * speed;
                moveTo(getX() + displaceX, getY() + displaceY);
            }
        }

        age += Gdx.graphics.getDeltaTime();
        if (age > lifetime) {
            getWorld().queueRemoval(this);
        }

        // 如果是磁力吸附类型，并且当前道具已被搜集，则在首次搜集时检查向导
        if (magnetic && state == COLLECTED && !PlayerData.getInstance().isGuideShown(PlayerData.GuideStep.PICK_UP)) {
            // The first magnetic pickup found in COLLECTED marks the pick-up guide as shown and
            // calls the stage's openLevelUp with 9.
            PlayerData.getInstance().markGuideShown(PlayerData.GuideStep.PICK_UP);
            getWorld().openLevelUp(9);
        }
    }

    abstract void applyEffects();

}
