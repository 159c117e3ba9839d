/*
 * Spike hazard that fades in on a timer counting only hidden time; reaching interval starts a new
 * cycle. Creatures entering the sensor are tracked, and all of them take damage every 0.8 s while
 * the spike is outside HIDE.
 */
package game.arena;

import com.badlogic.gdx.Gdx;

import app.entity.Creature;
import app.entity.DamageType;

import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.ArrayList;

public class TimedSpike extends FadeHazard implements ContactCallback {
    private int damage;
    private float interval;
    private float timer;
    private float cooldown;
    private ArrayList<Creature> touchingEnemies;

    public TimedSpike(BattleStage scene, float x, float y, int damage, float interval, float offset) {
        super(scene, x, y, "spike.sprite", "spike.png", 0.8f * 2 / 3);
        this.damage = damage;
        this.interval = interval;
        // A negative start delays the first fade-in: interval 3 and offset 1 give 4 s before the
        // first cycle and 3 s of hidden time before each later one.
        this.timer = -offset;
        touchingEnemies = new ArrayList<>();
    }

    @Override
    public void endContact(PhysicsEntity entity, Fixture fixture_a, Fixture fixture_b) {
        if (entity instanceof Creature) {
            Creature enemy = (Creature) entity;
            touchingEnemies.remove(enemy);
        }
    }

    @Override
    public void beginContact(PhysicsEntity entity, Fixture fixture_a, Fixture fixture_b) {
        if (entity instanceof Creature) {
            Creature enemy = (Creature) entity;
            if (!touchingEnemies.contains(enemy)) {
                touchingEnemies.add(enemy);
            }
        }
    }

    @Override
    public void update() {
        super.update();
        if (getState() == FadeHazard.FadeState.HIDE) {
            timer += Gdx.graphics.getDeltaTime();
            if (timer >= interval) {
                timer = 0;
                startFadeIn();
            }
        }
        else {
            // cooldown starts at 0, so damage lands on the first update after fade-in begins; a
            // leftover value carries into the next cycle.
            if (cooldown <= 0) {
                cooldown = 0.8f;
                for (Creature enemy : touchingEnemies) {
                    if (!enemy.isDead() && !enemy.isImmune()) {
                        enemy.receiveDamage(this, damage, DamageType.GENERAL, 0.5f);
                    }
                }
            }
            cooldown -= Gdx.graphics.getDeltaTime();
        }
    }

    @Override
    public void applyEffects() {
        super.applyEffects();
        // Only contacts that begin after this are damaged in the next cycle.
        touchingEnemies.clear();
    }
}
