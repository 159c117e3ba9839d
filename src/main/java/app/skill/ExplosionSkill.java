/*
 * Casts a frost explosion centered on the hero. activate reads damage and radius for the current
 * level. It adds a freeze time when the hero holds the upgrade described by template 54 and meets
 * its level requirement, then hands these to a new FrostExplosion that joins the hero's group and
 * world. getLevelValue adds the same upgrade's bonus to the base level value.
 */
package app.skill;

import app.entity.Hero;
import app.entity.SlotAccess;
import game.arena.PhysicsEntity;

public class ExplosionSkill extends Skill{
    private Hero hero;
    private SkillDefinition skillData;
    private SlotAccess skillBook;
    
    public ExplosionSkill(Hero hero){
        super(40, Skill.TriggerType.SINGING_SKILL, hero, "explosion");       
        this.hero = hero;
        this.skillBook = hero.getHeroData().getSkillManager();
        this.skillData = SkillRegistry.getTemplate(54);
    }   
    
    @Override
    public int getLevelValue(){
        int val = super.getLevelValue();
       
        // The slot value acts as the upgrade's rank; zero means the upgrade is absent and adds
        // nothing.
        int skill = skillBook.getSlot(skillData.getId()); 
        if(skill > 0 && hero.getHeroData().getLevel() >= skillData.getRequiredLevel())
            val += skillData.getIntAt(skill);
        
        return val;
    }
    
    @Override
    public boolean activate(){
        SkillInfo skill = getInfo();
        int level = getLevel();
        
        float baseDamage = skill.getFloatParam("baseDamage", level);
        float rateDamage = skill.getFloatParam("rateDamage", level);
        float radius = skill.getFloatParam("damageRange", level);
        
        float freezeTime = 0;
       
        int skillInv = skillBook.getSlot(skillData.getId());
        if(skillInv > 0 && hero.getHeroData().getLevel() >= skillData.getRequiredLevel()){
            float[] time = skillData.parseParam("frozenTime");
            // The rank indexes the parsed freeze table directly, so rank 2 reads entry 2.
            freezeTime = time[skillInv];
        }
        
        // For example, base 10, defense 20, spell scale 1.5 and rate 2 give (10 + 20) * 1.5 * 2 =
        // 90.
        int damage = (int)((baseDamage + hero.getHeroData().getDefense()) * hero.getHeroData().getSpellScale() * rateDamage);
        // 800 is the knockback strength the explosion uses to push hit creatures away.
        PhysicsEntity exp = new FrostExplosion(hero, hero.getX(), hero.getY(), 800, damage, radius, freezeTime);
        exp.onResume(hero.getGroup());
        hero.getWorld().addEntity(exp);
        
        return true;
    }
}
