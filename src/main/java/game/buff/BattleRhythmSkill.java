/*
 * On each trigger, rolls a per-level chance and, on success, calls receiveDamage on the target
 * with zero damage, MAGIC type and that level's break time. Both tables come from skill template
 * 17.
 */
package game.buff;

import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.SlotAccess;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;

public class BattleRhythmSkill extends BaseBuff
{
    private Creature owner;
    private int level;
    private SlotAccess levelSource;
    private float[] appearRates;
    private float[] breakTimes;
	public BattleRhythmSkill(Creature owner, int skillLevel)
	{
	    super(BuffType.BATTLE_RHYTHM, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
	    this.owner = owner;
	    this.level = skillLevel;
	    if(owner instanceof Hero){
	        Hero hero = (Hero)owner;
	        // Only qualifying heroes keep levelSource; onTrigger then re-reads slot 17 on every
	        // call, while all other owners keep the constructor's level.
	        if(owner.getStats().getKind()>=SkillRegistry.createSkillData(17).getRequiredKind()){
	            levelSource = hero.getStats2().getSkillLevels();
	        }
	    }
	    SkillDefinition skillDef = SkillRegistry.getTemplate(17);
	    this.appearRates = skillDef.parseParam("apearRate");
	    this.breakTimes = skillDef.parseParam("breakTimeValue");
	}
	
	@Override
	public void onTrigger(Creature target, DamageType type)
	{
	    super.onTrigger(target, type);
	    if(levelSource!=null){
	        level = levelSource.getSlot(17);
	    }
	    if(com.badlogic.gdx.math.MathUtils.random(1f)<=appearRates[level]){
	        target.receiveDamage(owner, 0, DamageType.MAGIC, breakTimes[level]);
	    }
	}

}
