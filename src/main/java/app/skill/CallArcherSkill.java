/*
 * Summons an archer one facing-step in front of the hero, with stats scaled from the skill level
 * counted from 3. Through SummonSkill.setTarget, any earlier summon from this skill is removed
 * before the new archer enters the world. The archer joins the hero's group, is tinted cyan, and
 * shows a health bar.
 */
package app.skill;

import app.entity.Attributes;
import app.entity.ElementalMonster;
import app.entity.Hero;
import ai.ChaseAi;
import game.arena.AnimatedEntity;
import game.arena.BloodSplatter;

public class CallArcherSkill extends SummonSkill
{
	private Hero hero;
	
	@Override
	public boolean activate() {
		final int level = this.getLevel();
		final float x = this.hero.getX() + this.hero.getFacing().dx;
		final float y = this.hero.getY() + this.hero.getFacing().dy;
		// Level offsets start at 3: at level 3 this gives Attributes(2) and the base stats below,
		// and each level above adds one to the constructor argument.
		final Attributes attributes = new Attributes(level - 3 + 2);
		attributes.setDamage(0.6f);
		attributes.setAttackSpeed(0.35f);
		// Health grows 15 per level above 3: level 3 gives 70, level 4 gives 85. Max health and
		// current health are set to the same value, so the archer spawns at full health.
		attributes.setMaxHealth(70 + (level - 3) * 15);
		attributes.setHealth(70 + (level - 3) * 15);
		// Both range bounds move up 3 per level, so the band stays 15 wide: 13–28 at level 3,
		// 16–31 at level 4.
		attributes.setMinRange(13 + (level - 3) * 3);
		attributes.setMaxRange(28 + (level - 3) * 3);
		attributes.setAttackRange(8.0f);
		ElementalMonster archer;
		// Only level 3 gets the FIRE element; every other level gets a NORMAL archer.
		if (level == 3) {
			archer = new ElementalMonster(ElementalMonster.Element.FIRE, attributes, this.hero.getWorld(), "archer.sprite", "archer.png", x, y);
		}
		else {
			archer = new ElementalMonster(ElementalMonster.Element.NORMAL, attributes, this.hero.getWorld(), "archer.sprite", "archer.png", x, y);
		}
		archer.setBloodColor(BloodSplatter.BloodColor.NONE);
		archer.advanceAnim(1.25f);
		archer.setEffectScale(0.85f);
		// For an AI-controlled hero, the archer follows a chase behaviour whose forced target is
		// the hero itself.
		if (this.hero.isAiControlled()) {
			final ChaseAi chaseAi = new ChaseAi(archer, 0.7f, 1.3f, true, true, 12.0f, 4.0f);
			chaseAi.setForcedTarget(this.hero);
			archer.setBehavior(chaseAi);
		}
		// setTarget removes the previous live summon before this archer is recorded.
		this.setTarget(archer);
		archer.setName(this.canTrigger());
		archer.onResume(this.hero.getGroup());
		archer.setSummoner(this.hero, 0.0f);
		archer.setColor(com.badlogic.gdx.graphics.Color.CYAN);
		archer.setHpBarShown(true);
		this.hero.getWorld().addEntity(archer);
		this.hero.getWorld().addEffect(new AnimatedEntity(this.hero.getWorld(), x, y, "particle/summon.p", false, 0.6f));
		return true;
	}
	
	@Override
	public String canTrigger() {
		return "callarcher";
	}
	
	public CallArcherSkill(final Hero hero) {
		super(73, hero, "callarcher");
		this.hero = hero;
	}
}
