/*
 * Blade skill that strikes the hero's attack area through applyHitInArea with a stun of the
 * level's dizzy time, and shows a sweep effect at the hero.
 */
package app.skill;

import app.entity.DamageType;
import app.entity.Hero;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;

public class StunSkill extends Skill{
    private Hero hero;
    
    public StunSkill(Hero hero){
        super(59, Skill.TriggerType.BLADE_SKILL, hero, "iconstun");   
        this.hero = hero;
    }
    
    @Override
    public float getChargeMax(){
        // Cooldown reduction divides the charge, e.g. 10 / 1.25 = 8.
        return super.getChargeMax() / hero.getHeroData().getCooldownReduction();
    }
    
    @Override
    public boolean activate(){
        int level = getLevel();
        SkillInfo skill = getInfo(); 
        
        float time = skill.getFloatParam("dizzyTime", level);
        
        // Holding a nonzero slot 75 switches the hit to PHYSICAL_CRIT; otherwise it uses GENERAL.
        int lv = hero.getHeroData().getSkillManager().getSlot(75);
        this.hero.getWorld().applyHitInArea(hero, hero.getStats().rollAttackRange(false), (lv > 0 ? DamageType.PHYSICAL_CRIT : DamageType.GENERAL), time, true);
        
        BattleStage world = this.hero.getWorld();
        world.addEffect(new AnimatedEntity(world, hero.getX(), hero.getY(), "particle/sweep.p", false, 1f));
        return true;
    }
}
