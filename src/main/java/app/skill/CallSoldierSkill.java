/*
 * Summons a soldier in front of the hero, with attributes scaled linearly from the skill level
 * counted from 1. At level 3 the soldier also gets a slow modifier, a slow particle effect and the
 * elite flag. As with the archer, setTarget removes any earlier soldier before the new one is
 * added to the world, followed by a summon particle at the spawn point.
 */
package app.skill;

import game.buff.SlowSkill;
import app.entity.Attributes;
import app.entity.Hero;
import app.entity.Monster;
import ai.ChaseAi;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;

public class CallSoldierSkill extends SummonSkill
{
	private Hero hero;
	
	@Override
	public boolean activate() {
		final int level = this.getLevel();
		final float x = this.hero.getX() + this.hero.getFacing().dx;
		final float y = this.hero.getY() + this.hero.getFacing().dy;
		final BattleStage world = this.hero.getWorld();
		// Evaluates to level + 1, so level 1 gives Attributes(2).
		final Attributes attributes = new Attributes((level - 1) * 1 + 1 + 1);
		attributes.setDamage(0.8f);
		attributes.setAttackSpeed(0.5f);
		// Extra count is 2 at level 1 and rises by 3 per level, giving 8 at level 3.
		attributes.setExtraCount((level - 1) * 3 + 2);
		// Health is 85 at level 1 and 115 at level 3. Max health and current health match, so the
		// soldier spawns full.
		attributes.setMaxHealth(85 + (level - 1) * 15);
		attributes.setHealth(85 + (level - 1) * 15);
		attributes.setMinRange(18 + (level - 1) * 4);
		attributes.setMaxRange(28 + (level - 1) * 4);
		// Regen is negative, so the soldier's health drains over time.
		attributes.setRegen(-0.3f);
		attributes.setAttackRange(2.4f);
		attributes.setSpellPower(1.0f);
		final Monster soldier = new Monster(attributes, world, "soldier.sprite", "soldier.png", x, y, 1.2f);
		soldier.advanceAnim(1.25f);
		soldier.setEffectScale(1.0f);
		soldier.setName(this.canTrigger());
		// The slow buff is applied to the same attributes object the monster was built with, after
		// construction, so it needs the soldier instance as its owner.
		if (level == 3) {
			attributes.applyModifier(new SlowSkill(soldier, 1, 1.0f));
			soldier.setEffect("particle/withslow.p", 0.6f);
			soldier.setElite2(true);
		}
		// Only an AI-controlled hero gives the soldier a chase behaviour, and its forced target is
		// that hero.
		if (this.hero.isAiControlled()) {
			final ChaseAi chaseAi = new ChaseAi(soldier, 0.5f, 1.5f, true, true, 10.0f);
			chaseAi.setForcedTarget(this.hero);
			soldier.setBehavior(chaseAi);
		}
		soldier.onResume(this.hero.getGroup());
		soldier.setSummoner(this.hero, 0.0f);
		soldier.setColor(com.badlogic.gdx.graphics.Color.CYAN);
		soldier.setHpBarShown(true);
		// Called before addEntity so that the old soldier is already queued for removal when the
		// new one appears.
		this.setTarget(soldier);
		world.addEntity(soldier);
		world.addEffect(new AnimatedEntity(world, x, y, "particle/summon.p", false, 0.6f));
		return true;
	}
	
	@Override
	public String canTrigger() {
		return "callsoldier";
	}
	
	public CallSoldierSkill(final Hero hero) {
		super(49, hero, "callsoldier");
		this.hero = hero;
	}
}
