/*
 * Casts the meteor skill. It reads base damage, damage rate and meteor count for the level, adds
 * talent bonus meteors, and places a MeteorBarrage at the hero carrying the precomputed damage.
 */
package app.skill;

import app.entity.Hero;
import app.entity.SlotAccess;
import game.arena.PhysicsEntity;

public class MeteoriteSkill extends Skill {

	private Hero caster;
	private SlotAccess talents;
	private SkillDefinition skillData;
	public MeteoriteSkill(Hero caster){
		super(45, TriggerType.SINGING_SKILL, caster, "iconmeteorites");
		this.caster = caster;
		this.talents = caster.getStats2().getTalents();
		skillData = SkillRegistry.getTemplate(46);
	}
	
	@Override
	public boolean activate() {
		SkillInfo skillInfo = getInfo();
		int level = getLevel();
		float baseDamg = skillInfo.getFloatParam("baseDamage", level);
		float percentDamage = skillInfo.getFloatParam("rateDamage",level);
		int count = (int) skillInfo.getFloatParam("baseCount",level);
		// Example: base 20, attack 30, rate 1.5 and bonus 1.2 give (20+30)*1.5*1.2 = 90, truncated
		// to int.
		int realPower = (int)((baseDamg + caster.getStats2().getAttack()) * percentDamage * caster.getStats2().getDamageBonusMultiplier());
		if (talents.getSlot(46) > 0 && caster.getStats2().getLevel() >= skillData.getRequiredLevel()){
			// The talent rank in slot 46 indexes the extraCount array directly. It applies only
			// once the hero reaches the template's required level.
			count += skillData.parseParam("extraCount")[talents.getSlot(46)];
		}
		PhysicsEntity meteor = new MeteorBarrage(caster, caster.getX(), caster.getY(), realPower, count);
		meteor.onResume(caster.getGroup());
		caster.getWorld().addEntity(meteor);
		return true;
	}

}
