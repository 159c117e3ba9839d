/*
 * Places a fire guard at the hero's position. activate reads the damage factors, check range and
 * duration for the current level from skill data 57, and starts a FireGuard in the hero's group
 * and world.
 */
package app.skill;

import app.entity.Hero;
import game.arena.PhysicsEntity;

public class FireGuardSkill extends Skill{
    private Hero hero;
    private SkillInfo skillData;
                
    public FireGuardSkill(Hero hero){      
        super(57, Skill.TriggerType.SINGING_SKILL, hero, "iconfireguard");   
        this.hero = hero;
        this.skillData = SkillRegistry.createSkillData(57);
    }
    
    @Override
    public boolean activate(){
        int level = getLevel();
       
        float baseDamage = skillData.getFloatParam("baseDamage", level);
        float rateDamage = skillData.getFloatParam("rateDamage", level);
        float radius = skillData.getFloatParam("checkRange", level); 
        float time = skillData.getFloatParam("duration", level); 
        
        // For example, base 10, defense 20, rate 2 and spell scale 1.5 give (10 + 20) * 2 * 1.5 =
        // 90.
        int damage = (int)((baseDamage + hero.getHeroData().getDefense()) * rateDamage * hero.getHeroData().getSpellScale());
        PhysicsEntity ent = new FireGuard(hero, hero.getX(), hero.getY(), radius, damage, time);
        ent.onResume(hero.getGroup());
        hero.getWorld().addEntity(ent);

        return true;
    }
}
