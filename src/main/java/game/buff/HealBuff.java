/*
 * Five-second heal particle buff whose interval of 0 keeps BaseBuff from ever ticking it; it
 * removes itself from the owner's stats on any damage.
 */
package game.buff;

import game.arena.PhysicsEntity;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;

public class HealBuff extends ParticleBuff{
    private Creature owner;
    public HealBuff(Creature owner, LayoutStyle config) {
        super(BuffType.HEAL, owner, "particle/heal.p", config, 5, 0, 0, 0);
        this.owner = owner;
    }

    @Override
    public void onDamaged(PhysicsEntity attacker, int damage, DamageType damageType, float power) {
        owner.getStats().removeBuff(this);
        return;
    }
}
