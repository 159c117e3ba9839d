/*
 * Reflects part of each magic hit back at a Creature attacker and gives the owner the reflected
 * amount as energy.
 */
package game.buff;

import game.arena.PhysicsEntity;
import app.entity.Creature;
import app.entity.DamageType;

public class MagicBounceBuff extends ParticleBuff {
    private Creature owner;
    private float reflectRatio;
    public MagicBounceBuff(Creature owner, float reflectRatio, float duration,float scale){
        super(BuffType.MAGIC_BOUNCE, owner,  "particle/magicbounce.p", null,duration, DamageType.NONE, 0, 0, 0);
        this.owner = owner;
        this.reflectRatio = reflectRatio;
        this.setScale(scale);
    }
    @Override
    public void onDamaged(PhysicsEntity attacker, int damage, DamageType damageType, float power) {
        if(damageType == DamageType.MAGIC){
            // Truncated, then raised to at least 1: damage 30 with ratio 0.2 gives 6, and damage 3
            // gives 0, which becomes 1.
            int reflectDamage = (int)(damage * reflectRatio);
            if(reflectDamage < 1){
                reflectDamage = 1;
            }
            if(attacker != null){
                if(attacker instanceof Creature){
                    Creature target = (Creature)attacker;
                    // Sent as REFLEX, which the MAGIC check above does not match, so two bouncing
                    // creatures do not reflect back and forth.
                    target.receiveDamage(owner, reflectDamage, DamageType.REFLEX, 0);
                }
            }
            // Energy is added even when the attacker is null or not a Creature.
            owner.getStats().addEnergy((float) reflectDamage);
        }
    }

}
