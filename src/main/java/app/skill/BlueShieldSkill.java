/*
 * Casts a magic shield on the hero. The level's transformRate becomes the power of a new
 * skill-sourced ShieldBuff, or, if such a shield already exists, that shield is refreshed instead.
 */
package app.skill;

import app.entity.Hero;
import game.buff.BaseBuff;
import game.buff.BaseBuff.BuffSource;
import game.buff.BuffType;
import game.buff.ShieldBuff;

public class BlueShieldSkill extends Skill {

	private Hero caster;
	
	public BlueShieldSkill(Hero caster){
		super(58, TriggerType.SINGING_SKILL, caster, "iconbluesheild");
		this.caster = caster;
	}
	
	@Override
	public boolean activate() {
		int level = getLevel();
		float power = 0;
		power = getInfo().getFloatParam("transformRate", level);
		
		BaseBuff shield = caster.getStats().getBuff(BuffType.MAGIC_SHEILD, BuffSource.SKILL);
		// The power read above is used only when creating the shield; the refresh call is not
		// given it.
		if (shield == null){
			shield = new ShieldBuff(caster, power);
			shield.setSource(BuffSource.SKILL);
			caster.getStats().addBuff(shield);	
		}else{
			caster.getStats2().refreshBuff(shield);
		}
		return true;
	}
}
