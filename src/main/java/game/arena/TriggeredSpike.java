/*
 * Spike hazard that fades in when a creature first enters its sensor while hidden, then damages
 * every tracked creature every 0.8 s until its fade-out ends. It has no timer, and nothing is
 * damaged while hidden.
 */
package game.arena;

import com.badlogic.gdx.Gdx;

import app.entity.Creature;
import app.entity.DamageType;

import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.ArrayList;

public class TriggeredSpike extends FadeHazard implements ContactCallback {
    private int damage;
    private float cooldown;
    private ArrayList<Creature> touchingEnemies;

    public TriggeredSpike(BattleStage scene, float x, float y, int damage) {
        super(scene, x, y, "spike.sprite", "spike.png", 0.8f * 2 / 3);
        this.damage = damage;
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
            // The contains check keeps a creature from being listed twice; entries made outside
            // HIDE are damaged but do not restart the cycle.
            if (!touchingEnemies.contains(enemy)) {
                touchingEnemies.add(enemy);
                if (getState() == FadeState.HIDE) {
                    startFadeIn();
                }
            }
        }
    }

    @Override
    public void update() {
        super.update();
        if (getState() != FadeHazard.FadeState.HIDE) {
            // A leftover cooldown carries into the next trigger, since it only counts down outside
            // HIDE.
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
        // A creature still standing on the spike after the hide does not retrigger it until a new
        // contact begins.
        touchingEnemies.clear();
    }
}
