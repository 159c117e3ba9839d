/*
 * Self-applied SKILL modifier with the given layout and duration that schedules its own removal
 * from the owner's stats as soon as the owner takes any damage.
 */
package game.buff;

import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;
import game.arena.PhysicsEntity;

public class BladeSelfSlowSkill extends BaseBuff {
    private Creature owner;

    public BladeSelfSlowSkill(Creature owner, LayoutStyle layout, float duration) {
        super(BuffType.BLADE_SELF_SLOW, owner, layout, duration, DamageType.NONE, 0, 0f, 0f);
        setSource(BuffSource.SKILL);
        this.owner = owner;
    }

    @Override
    public void onDamaged(PhysicsEntity source, int animId, DamageType damageType, float value) {
        owner.getStats().scheduleRemoval(this);
    }
}
