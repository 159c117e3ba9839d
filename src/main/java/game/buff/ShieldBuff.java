/*
 * Turns part of each hit into energy paid for from the hero's shield pool, and drops itself once
 * the pool cannot cover a hit.
 */
package game.buff;

import game.arena.PhysicsEntity;
import app.entity.DamageType;
import app.entity.Hero;

public class ShieldBuff extends ParticleBuff{
	private float absorbRatio;
	private Hero owner;
	public ShieldBuff(Hero owner, float absorbRatio) {
         super(BuffType.MAGIC_SHEILD, owner, "particle/fortitude.p", null, -1, DamageType.NONE, 0, 0, 0);
         this.owner = owner;
         this.absorbRatio = absorbRatio;
         this.setScale(1.1f);
	}
	@Override
	public void onDamaged(PhysicsEntity attacker, int damage, DamageType damageType, float power) {
		//被攻击时
		 float energy = owner.getStats2().getEnergy();
		 float shieldSize = owner.getStats2().getShield();
		 float damageF = (float)damage;
		 // Example: damage 40 with ratio 0.5 gives 20, so shield 30 and energy 100 become 10 and
		 // 120. The next such hit needs 20 from 10 and removes the buff.
		 float provide = damageF * absorbRatio;
		 //no absorption when the hit reaches the current energy
		 if(damage >= energy) {
			 return;
		 }
		 //absorb while the shield lasts, otherwise drop the buff
		 if(shieldSize >= provide) {
			 owner.getStats2().setShield(shieldSize-provide);
			 owner.getStats2().setEnergy(energy + provide);
		 }else {
			 owner.getStats2().removeBuff(this);
		 }
	}
}
