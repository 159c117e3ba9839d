/*
 * Base for auras that follow their owner. The constructor adds a circular sensor body of
 * sensorRadius to the world, and the sensor tracks the owner's summoned creatures of the same
 * group while they touch it. Entering adds a target and applies createEffect's modifier, unless
 * one of that type from SKILL is already present. Leaving the sensor, the owner's death and
 * dispose strip that modifier again. Subclasses supply per-target drawing, a per-update hook that
 * receives the target list, and the effect factory.
 */
package game.buff;

import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.PhysicsEntity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;

public abstract class ContactSkill extends BaseBuff {
    private ContactSensor sensor;
    /**
     * createBody reads this radius, so the constructor assigns it before building the sensor.
     */
    public float sensorRadius;

    public ContactSkill(BuffType type, Creature owner, LayoutStyle layout, float duration,
                        DamageType dmgType, int healPerTick, float healAmount,
                        float attackInterval, float radius) {
        super(type, owner, layout, duration, dmgType, healPerTick, healAmount, attackInterval);
        this.sensorRadius = radius;
        sensor = new ContactSensor(this, owner);
        owner.getWorld().addEntity(sensor);
    }

    public abstract void render(Batch sb, Creature target);

    public abstract void onTargetsChanged(ArrayList<Creature> targets);

    public abstract BaseBuff createEffect();

    /**
     * Strips the effect from tracked targets that are neither active nor dead, empties the list
     * and queues the sensor for removal from the world.
     */
    public void dispose() {
        sensor.applyEffects();
        getOwner().getWorld().queueRemoval(sensor);
    }

    class ContactSensor extends PhysicsEntity implements ContactCallback, Effect {
        ContactSkill skill;
        Creature owner;
        ArrayList<Creature> targets;

        public ContactSensor(ContactSkill skill, Creature owner) {
            super(owner.getWorld());
            this.skill = skill;
            this.owner = owner;
            this.targets = new ArrayList<Creature>();
            createBody(owner.getX(), owner.getY());
        }

        private void createBody(float x, float y) {
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.DynamicBody;
            bodyDef.position.set(x, y);

            Shape shape = new CircleShape();
            shape.setRadius(skill.sensorRadius);

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.density = 1f;
            fixtureDef.friction = 0.5f;
            fixtureDef.restitution = 0.2f;
            // As a sensor, the fixture only reports contacts and does not push other bodies.
            fixtureDef.isSensor = true;

            Filter filter = fixtureDef.filter;
            // Category and mask bit 1 let it meet only category-1 fixtures whose masks include bit
            // 1; fixtures that share negative group -1 never collide with each other.
            filter.categoryBits = 1;
            filter.groupIndex = -1;
            filter.maskBits = 1;

            attachBody(bodyDef, fixtureDef);
        }

        @Override
        public void endContact(PhysicsEntity other, Fixture thisFixture, Fixture otherFixture) {
            if (other instanceof Creature) {
                Creature target = (Creature) other;
                // Only the owner's summons in its group count, and only if beginContact added them
                // to the list.
                if (target.getGroup() == owner.getGroup() && target.getSummoner() == owner && targets.contains(target)) {
                    BaseBuff effect = skill.createEffect();
                    if (effect != null) {
                        // The new effect object only supplies the type; the modifier actually
                        // found on the target is the one removed.
                        BaseBuff existing = target.getStats().findModifier(effect.getType(), BaseBuff.BuffSource.SKILL);
                        if (existing != null) {
                            target.getStats().scheduleRemoval(existing);
                        }
                    }
                    targets.remove(target);
                }
            }
        }

        @Override
        public void render(Batch sb) {
            // The sensor follows its owner by being moved there on every render.
            moveTo(owner.getX(), owner.getY());
            // Subclass drawing may change the batch color, so it is saved here and restored after
            // the loop.
            com.badlogic.gdx.graphics.Color oldColor = sb.getColor();
            for (Creature target : targets) {
                skill.render(sb, target);
            }
            sb.setColor(oldColor);
        }

        @Override
        public boolean getAvailability() {
            return false;
        }

        @Override
        public void beginContact(PhysicsEntity other, Fixture thisFixture, Fixture otherFixture) {
            if (other instanceof Creature) {
                Creature target = (Creature) other;
                if (target.getGroup() == owner.getGroup() && target.getSummoner() == owner && !targets.contains(target)) {
                    targets.add(target);
                    BaseBuff effect = skill.createEffect();
                    if (effect != null) {
                        BaseBuff existing = target.getStats().findModifier(effect.getType(), BaseBuff.BuffSource.SKILL);
                        // An existing SKILL modifier of the same type keeps a second one from
                        // being applied, yet the target is still tracked, so leaving will remove
                        // that existing modifier.
                        if (existing == null) {
                            target.getStats().applyModifier(effect);
                        }
                    }
                }
            }
        }

        @Override
        public void update() {
            super.update();
            // Subclasses receive the live target list on every update.
            skill.onTargetsChanged(targets);
            // On the owner's death, effects are stripped from all targets and the list is emptied,
            // but the sensor itself stays in the world.
            if (owner.isDead()) {
                for (Creature target : targets) {
                    // This looks up not the aura's own type but the type of the
                    // effect that was created.
                    BaseBuff effect = skill.createEffect();
                    BaseBuff existing = effect == null ? null : target.getStats().findModifier(effect.getType(), BaseBuff.BuffSource.SKILL);
                    if (existing != null) {
                        target.getStats().scheduleRemoval(existing);
                    }
                }
                targets.clear();
            }
        }

        public void applyEffects() {
            for (Creature target : targets) {
                // Active or dead targets are skipped here, but the list is still cleared
                // afterwards, so any modifier on them stays in place.
                if (target.isActive() || target.isDead()) {
                    continue;
                }
                BaseBuff effect = skill.createEffect();
                if (effect != null) {
                    BaseBuff existing = target.getStats().findModifier(effect.getType(), BaseBuff.BuffSource.SKILL);
                    if (existing != null) {
                        target.getStats().scheduleRemoval(existing);
                    }
                }
            }
            targets.clear();
        }
    }
}
