/*
 * Casts Sacrifice. It reads the level's rate, spawns a SacrificeBlast at the hero in the hero's
 * group, and adds a sacrifice particle effect at the same spot.
 */
package app.skill;

import app.entity.Hero;
import game.arena.AnimatedEntity;
import game.arena.PhysicsEntity;
import game.arena.BattleStage;

public class SacrificeSkill extends Skill {

	private Hero caster;
	
	public SacrificeSkill(Hero caster){
		super(65, TriggerType.SINGING_SKILL, caster, "sacrifice");
		this.caster = caster;
	}
	
	@Override
	public boolean activate() {
		int level = getLevel();
		float power = 0;
		power = getInfo().getFloatParam("rate", level);
		
		BattleStage stage = caster.getWorld();
		PhysicsEntity sacrificeBlast = new SacrificeBlast(caster, caster.getX(), caster.getY(), power);
		// Assigning the caster's group lets the blast skip allies in its contact check.
		sacrificeBlast.onResume(caster.getGroup());
		stage.addEntity(sacrificeBlast);
		stage.addEffect(new AnimatedEntity(stage, caster.getX(), caster.getY(), "particle/magicsacrifice.p", false));
		return true;
	}
}
