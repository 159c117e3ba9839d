/*
 * Starts a fire wall walk buff on the hero whose duration can be extended by the upgrade in
 * template 35. When such a buff is already active, it instead calls walkToFirewall on the hero
 * data with that buff.
 */
package app.skill;

import app.entity.Hero;
import app.entity.Hero2;
import app.entity.SlotAccess;
import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.FirewallWalkSkill;

public class FireWallSkill extends Skill{
    private Hero hero;
    private SkillDefinition skillData, wallData;
    
    public FireWallSkill(Hero hero){
        super(30, Skill.TriggerType.SINGING_SKILL, hero, "iconfirewall");   
        this.hero = hero;
        this.skillData = SkillRegistry.getTemplate(30);
        this.wallData = SkillRegistry.getTemplate(35);
    }
    
    @Override
    public boolean activate(){
        // A second activation while the walk buff from a skill is present is handled this way and
        // returns early without adding another buff.
        BaseBuff walking = hero.getStats().findModifier(BuffType.WALK_TO_FIREWALL, BaseBuff.BuffSource.SKILL);
        if(walking != null){
            hero.getHeroData().walkToFirewall(walking);
            return true;
        }
        
        int level = getLevel();
        float baseDamage = skillData.parseParam("baseDamage")[level];
        float rateDamage = skillData.parseParam("rateDamage")[level];
        float duration = skillData.parseParam("duration")[level];
        
        Hero2 heroe = hero.getHeroData(); 
        // Only the defense term is scaled: base 10, defense 20, rate 0.5 and spell scale 2 give 10
        // + 20 * 0.5 * 2 = 30.
        int damage = (int)(baseDamage + heroe.getDefense() * rateDamage * heroe.getSpellScale());
        SlotAccess skills = heroe.getSkillManager();
       
        // The slot for template 35 gives an upgrade rank that indexes its duration table, adding
        // that entry when the rank is above zero and the hero meets the required level.
        if(skills.getSlot(35) > 0 && heroe.getLevel() >= wallData.getRequiredLevel())
            duration += wallData.parseParam("duration")[skills.getSlot(35)];
        
        
        // The buff also receives this skill's level value.
        BaseBuff buff = new FirewallWalkSkill(hero, damage, duration, this.getLevelValue());
        buff.setSource(BaseBuff.BuffSource.SKILL);
        hero.getStats().addModifier(buff);  
        return true;
    }
}
