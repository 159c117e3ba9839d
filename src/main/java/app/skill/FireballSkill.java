/*
 * Fires one or more fireballs in the hero's facing direction. The number comes from the upgrade in
 * skill data 36: rank 0 fires one and rank n fires n + 1, spread by the matching row of
 * SPREAD_ANGLES. getLevelValue adds that upgrade's bonus to the base level value.
 */
package app.skill;

import app.entity.Creature;
import app.entity.Hero;
import app.entity.SlotAccess;
import game.arena.PhysicsEntity;

public class FireballSkill extends Skill{   
    private Hero hero;
    private SkillInfo skillData;
    private SlotAccess skillBook;
    
    /**
     * Row n holds n angle offsets in radians around the facing; row 0 is never read because count
     * starts at 1, and count must stay at 4 or below to find a row.
     */
    private static final float[][] SPREAD_ANGLES = {
            new float[]{},
            new float[]{0},
            new float[]{-0.15707964f, 0.15707964f},
            new float[]{-0.31415927f, 0.0f, 0.31415927f},
            new float[]{-0.34906587f, -0.15707964f, 0.15707964f, 0.34906587f},
    };
    
    public FireballSkill(Hero hero){
        super(34, Skill.TriggerType.FIRE_SKILL, hero, "iconfireball");      
        this.hero = hero;
        this.skillBook = hero.getHeroData().getSkillManager();
        this.skillData = SkillRegistry.createSkillData(36);
    }
    
    @Override
    public int getLevelValue(){
        int val = super.getLevelValue();
       
        int skill = skillBook.getSlot(skillData.getId());
        // getOrder serves as the level requirement for this upgrade.
        if(skill > 0 && hero.getHeroData().getLevel() >= skillData.getOrder())
            val += skillData.getIntValue(skill);
        
        return val;
    }
    
    @Override
    public boolean activate(){
        Creature.Facing facing = hero.getFacing();
        SkillInfo skill = getInfo();

        float rateDamage = skill.getFloatParam("rateDamage", getLevel());
        float baseDamage = skill.getFloatParam("baseDamage", getLevel());       
        // Here defense alone is scaled by rate before the spell scale: base 10, defense 20, rate
        // 0.5 and scale 2 give (10 + 10) * 2 = 40.
        int damage = (int)((baseDamage + hero.getHeroData().getDefense() * rateDamage) * hero.getHeroData().getSpellScale());
        
        int count = 1;
        if(skillBook.getSlot(skillData.getId()) > 0 && hero.getHeroData().getLevel() >= skillData.getOrder())
            count = skillBook.getSlot(skillData.getId())+1;     
        
        for(int i=0; i<count; i++){
            // Each fireball starts 1.5 units ahead of the hero along its own angle.
            float dx = com.badlogic.gdx.math.MathUtils.cos(facing.angle + SPREAD_ANGLES[count][i]) * 1.5f;
            float dy = com.badlogic.gdx.math.MathUtils.sin(facing.angle + SPREAD_ANGLES[count][i]) * 1.5f;
            PhysicsEntity proj = new FireballProjectile(hero, hero.getX() + dx, hero.getY() + dy, damage);
            proj.onResume(hero.getGroup());
            // The same direction, scaled by 340, goes to setPosition after the body is spawned
            // ahead of the hero.
            proj.setPosition(dx *340, dy *340);
            hero.getWorld().addEntity(proj);
        }
        
        return true;
    }
}
