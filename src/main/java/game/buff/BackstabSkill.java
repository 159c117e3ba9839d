/*
 * Turns an incoming attack into a dodge. blocksAttack cancels hits from creatures, except monsters
 * whose isAggro is true, and moves the owner to an offset beside the attacker through a task
 * posted to the world. A positive crit bonus also adds a short crit-rate modifier to the owner.
 * Last, it spawns a particle effect at the landing spot and plays the teleport sound.
 */
package game.buff;

import app.core.SoundPlayer;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;
import app.entity.Monster;
import game.arena.AnimatedEntity;
import game.arena.PhysicsEntity;

public class BackstabSkill extends BaseBuff {
    Creature owner;
    private float critBonus;
    public BackstabSkill(Creature owner, float duration, float critBonus) {
        super(BuffType.BACKSTAB, owner, null, duration, DamageType.NONE, 0, 0f, 0f);
        this.owner = owner;
        this.critBonus = critBonus;
    }

    @Override
    public boolean blocksAttack(PhysicsEntity source, int animId, DamageType damageType, float value) {
        if (!(source instanceof Creature)) {
            return false;
        }
        if (source instanceof Monster) {
            Monster m = (Monster) source;
            if (m.isAggro()) {
                return false;
            }
        }
        Creature target = (Creature) source;
        // The landing point is the attacker's position plus its facing bounds offset, so the owner
        // ends up on that side of the attacker.
        float x = target.getX() + target.getFacing().getBounds().offsetX;
        float y = target.getY() + target.getFacing().getBounds().offsetY;
        owner.advanceView(0.7f);
        Runnable moveTask = new BackstabMoveTask(this, x, y, target);
        // The move is handed to the world through postRunnable instead of being made inside this
        // attack callback.
        owner.getWorld().postRunnable(moveTask);
        if (critBonus > 0) {
            LayoutStyle layout = new LayoutStyle();
            layout.setCritRate(critBonus);
            // The crit modifier lasts 0.4, against the backstab's own duration from the
            // constructor.
            BaseBuff critBuff = new BaseBuff(BuffType.BACKSTAB_CRIT, owner, layout, 0.4f, DamageType.NONE, 0, 0f, 0f);
            critBuff.setSource(BaseBuff.BuffSource.SKILL);
            owner.getStats().applyModifier(critBuff);
            owner.setViewOffset(0.5f);
        }
        // The effect is placed 0.8 below the landing point.
        AnimatedEntity effect = new AnimatedEntity(owner.getWorld(), x, y - 0.8f, "particle/dodge.p", false, 0.7f);
        effect.setTimerPaused(true);
        owner.getWorld().addEntity(effect);
        SoundPlayer.playTeleport();
        return true;
    }
}
