/*
 * Applies one thunder bolt hit after the contact callback: magic damage equal to the bolt's
 * chainCount, then an electric shield-reduction particle buff on the target, credited to the
 * bolt's caster.
 */
package app.skill;

import app.entity.Creature;
import app.entity.DamageType;
import app.entity.LayoutStyle;
import game.buff.BaseBuff;
import game.buff.BaseBuff.BuffSource;
import game.buff.BuffType;
import game.buff.ParticleBuff;

class ElectricShockTask implements Runnable{
	final ThunderBolt	owner;
	final Creature target;
	ElectricShockTask(final ThunderBolt main,Creature target){
		this.owner = main;
		this.target = target;
	}
	@Override
	public void run() {
		// chainCount is read when the task runs, not when the contact was reported.
		target.receiveDamage(owner.caster, owner.chainCount, DamageType.MAGIC, 0);
		LayoutStyle style = new LayoutStyle();
		style.setCount(-2);
		BaseBuff shieldRession = new ParticleBuff(BuffType.ELECTRIC_SHEILD_REDUCE, owner.caster, "particle/electric.p", style, 3, 0, 0, 0);
		shieldRession.setSource(BuffSource.SKILL);
		target.getStats().addBuff(shieldRession);
	}
}
