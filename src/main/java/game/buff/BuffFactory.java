/*
 * Builds a buff from a string key and a level. Keys are compared with equals, so they are
 * case-sensitive, and a null key throws NullPointerException. An unknown key, or "counter" for a
 * creature that is not a Hero, yields null, so the result can be null.
 */
package game.buff;

import app.entity.Creature;
import app.entity.Hero;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;

public class BuffFactory {
    public static final BaseBuff create(Creature hero, String type, int level) {
        if(type.equals("electric")) {
            // Here level is scaled directly: level 2 gives -10 as the last argument.
            return new ElectricShieldSkill(hero, 0.25f, 3, level*-5);
        } else if(type.equals("fire")) {
            // The fourth argument grows linearly with level: level 2 gives 0.15 * 2 = 0.3.
            return new FireAttackSkill(hero, 4, 0.15f*level,3, 1);
        } else if(type.equals("firedamage")) {
        	// Template values come back as arrays indexed by level, so level must be a valid index
        	// for every parameter read, or ArrayIndexOutOfBoundsException is thrown.
        	SkillDefinition skillData =  SkillRegistry.getTemplate(41);
        	float producteRat = skillData.parseParam("apearRate")[level];
        	float baseDamage = skillData.parseParam("baseDamage")[level];
        	 return new FireAttackSkill(hero, baseDamage, producteRat,0.3f, 1);
       } else if(type.equals("unbending")) {
            return new UnbendingSkill(hero);
        } else if(type.equals("battleRhythm")) {
            return new BattleRhythmSkill(hero, level);
        } else if(type.equals("restoremp")) {
            return new RestoreMpSkill(hero, level);
        } else if(type.equals("slowdown")) {
            return new SlowSkill(hero, level, 0.2f);
        } else if(type.equals("counter")) {
            if(hero instanceof Hero){
                return new CounterBuff((Hero)hero, level);
            }
        } else if(type.equals("magentic")){
            return new MagneticStormSkill(hero, 0.15f, 10, 1);
        } else if(type.equals("magenticskill")){
        	SkillDefinition magneticData =  SkillRegistry.getTemplate(70);
        	float product = magneticData.parseParam("apearRate")[level];
        	int baseDamage =(int) magneticData.parseParam("baseDamage")[level];
        	// Unlike "magentic", this passes an explicit BuffType and reads rate and damage from
        	// template 70, truncating the damage to int.
        	return new MagneticStormSkill(BuffType.ATTACK_WITH_MAGENTICSTORM_SKILL,hero, product, baseDamage, 2);
        }else if(type.equals("bloodsoul")){
        	return new BloodSoulSkill(hero,level);
        } else if(type.equals("magicrefresh")){
        	return new MagicRefreshBuff(hero,level);
        } else if(type.equals("matesheild")){
        	return new MatesShieldBuff(hero);
        }
        
        return null;
        
    }
    
}
