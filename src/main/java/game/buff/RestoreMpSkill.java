/*
 * On each trigger, rolls a per-level rate from template 42 and, for hero owners, shows a
 * MAGIC_HEAL number of recoveryMpValue on the hero and refreshes the HUD. Rate and value are fixed
 * at construction; heroes meeting the required kind use slot 42's level instead of the argument.
 */
package game.buff;

import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;

public class RestoreMpSkill extends BaseBuff
{
    private Creature owner;
    private float appearRate;
    private float recoveryMpValue;
	public RestoreMpSkill(Creature owner, int skillLevel)
	{
	    super(BuffType.ATTACK_TO_RESTORE_MP, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
	    this.owner = owner;
	    if(owner instanceof Hero){
	        Hero hero = (Hero)owner;
	        if(owner.getStats().getKind()>=SkillRegistry.createSkillData(42).getRequiredKind()){
	            skillLevel = hero.getStats2().getSkillLevels().getSlot(42);
	        }
	    }
	    SkillDefinition skillDef = SkillRegistry.getTemplate(42);
	    float[] values = skillDef.parseParam("apearRate");
	    this.appearRate = values[skillLevel];
	    float[] values2 = skillDef.parseParam("recoveryMpValue");
        this.recoveryMpValue = values2[skillLevel];
	}
	
	@Override
	public void onTrigger(Creature target, DamageType type)
	{
	    super.onTrigger(target, type);
	    if(com.badlogic.gdx.math.MathUtils.random(1f)<=appearRate){
	        if(owner instanceof Hero){
	            Hero hero = (Hero)owner;
	            // The value is truncated to int before being passed, so 12.8 shows as 12.
	            hero.showHealing(hero, (int)recoveryMpValue, DamageType.MAGIC_HEAL);
	            hero.getWorld().refreshHud();
	        }
	    }
	}
}
