/*
 * Base for skills that keep one summoned creature per skill. Recording a new summon first removes
 * the old one, with a summon particle, if it is still alive in the hero's current world.
 * Subclasses supply the summon's name through canTrigger, which getSummonName also returns.
 */
package app.skill;

import app.entity.Creature;
import app.entity.Hero;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;

public abstract class SummonSkill extends Skill
{
	private Creature target;
	private Hero hero;
	
	/**
	 * Release must happen before the field is overwritten, or the old creature could no longer be
	 * found and removed.
	 */
	public void setTarget(final Creature target) {
		this.releaseTarget();
		this.target = target;
	}
	
	public abstract String canTrigger();
	
	// removes the previously summoned creature if it is still alive in the current world
	public void releaseTarget() {
		final BattleStage world = this.hero.getWorld();
		// A summon that is null, already dead, or in a different world is skipped, and the
		// reference is then simply replaced.
		if (this.target != null && this.target.getWorld() == world && !this.target.isDead()) {
			world.addEffect(new AnimatedEntity(world, this.target.getX(), this.target.getY(), "particle/summon.p", false, 0.6f));
			world.queueRemoval(this.target);
		}
	}
	
	public SummonSkill(final int n, final Hero hero, final String s) {
		super(n, TriggerType.SINGING_SKILL, hero, s);
		this.hero = hero;
	}

	public String getSummonName() {
		return canTrigger();
	}
}
