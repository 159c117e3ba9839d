/*
 * Two-stage phantom skill. A cast creates a PhantomBody at the hero; a later cast while that body
 * exists detonates it and, with the talent in slot 62, moves the hero to its position.
 */
package app.skill;

import app.entity.Hero;

public class PhantomSkill extends Skill {
	
	private PhantomBody phantomBody;
	Hero caster;
	
	public PhantomSkill(Hero caster){
		super(61, TriggerType.SINGING_SKILL, caster, "phantom");
		this.caster = caster;
	}
	
	@Override
	public boolean activate() {
		// A new phantom is spawned when none exists or the current one reports isActive();
		// otherwise the cast triggers the teleport.
		if (phantomBody == null || phantomBody.isActive()){
			int level = getLevel();
			SkillInfo skillInfo = getInfo();
			float duration = skillInfo.getFloatParam("duration", level);
			float baseDamage = skillInfo.getFloatParam("baseDamage", level);
			float rateDamage = skillInfo.getFloatParam("rateDamage", level);
			phantomBody = new PhantomBody(caster.getWorld(), caster, caster.getX(), caster.getY(), duration, baseDamage, rateDamage);
			phantomBody.onResume(caster.getGroup());
			caster.getWorld().addEntity(phantomBody);
		}else{
			phantomBody.setTeleporting(true);
			if(caster.getStats2().getTalents().getSlot(62) > 0){
				// Coordinates are taken now because the phantom queues its removal on its next
				// update.
				final float dx = phantomBody.getX();
				final float dy = phantomBody.getY();
				caster.advanceView(0.7f);
				caster.getWorld().runOnRender(new PhantomTeleportTask(this, dx, dy));
			}
		}
		return true;
	}

}
