/*
 * Gives the owner a poison skin. When a Creature hits it with GENERAL or PHYSICAL_CRIT damage, the
 * attacker gets a magic poison buff credited to this owner. This is skipped if the attacker
 * already carries a SKILL-sourced MAGIC_POSION.
 */
package game.buff;

import game.arena.PhysicsEntity;
import app.entity.Creature;
import app.entity.DamageType;

public class PoisonBuff extends ParticleBuff {
	private int stackAmount;
	private float damage;
	private float interval3;
	private float power2;
	public PoisonBuff(Creature owner,int stackAmount,float damage,float interval,float power) {
          super(BuffType.POSIN_SKIN, owner, "particle/posionbuff.p", null, -1, DamageType.NONE, 0, 0, 0);
          this.stackAmount = stackAmount;
          this.damage = damage;
          this.interval3 = interval;
          this.power2 = power;
	}
	@Override
	public void onDamaged(PhysicsEntity attacker, int damage, DamageType damageType, float power) {
        super.onDamaged(attacker, damage, damageType, power);
        if(attacker instanceof Creature){
            Creature target = (Creature)attacker;
            if(damageType == DamageType.GENERAL || damageType == DamageType.PHYSICAL_CRIT ){
            	   //目标身上不存在buff
            		BaseBuff buff = target.getStats().getBuff(BuffType.MAGIC_POSION, BuffSource.SKILL);
            		if(buff==null) {
            			// Arguments map to duration = damage, amount = stackAmount, interval =
            			// interval3 and power = power2, with type MAGIC. Example: damage 4,
            			// stackAmount 10 and interval 1 deal 10 on the first update, then once a
            			// second until 4 seconds pass.
            			BaseBuff poisonBuff = new ParticleBuff(BuffType.MAGIC_POSION, getOwner(), 
            					                                      "particle/posionbuff.p", null, 
            					                                      this.damage, stackAmount, interval3, power2);
            			// Matches the SKILL lookup above, which keeps repeated hits from adding a
            			// second poison.
            			poisonBuff.setSource(BuffSource.SKILL);
            			target.getStats().addBuff(poisonBuff);
            		}
            }
        }
	}
}
