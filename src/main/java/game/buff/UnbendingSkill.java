/*
 * Each update counts the cooldown down. Once it is spent and health is at or below the level's
 * lifeRate share of max health, it applies a particle modifier with gapY set to the level's
 * recovery value for the level's duration, then restarts the cooldown from the level's entry. All
 * per-level tables come from template 15, and hero levels are re-read from slot 15 on each update.
 */
package game.buff;

import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.LayoutStyle;
import app.entity.SlotAccess;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;

public class UnbendingSkill extends BaseBuff
{
	private float cd;
    private Creature owner;
    private SlotAccess levelSource;
    private float[] EffectValues, EffectDurations;
    private float[] CDs;
    private float[] activeRates;
	public UnbendingSkill(Creature owner)
	{
	    super(BuffType.UNBENDING, owner, null, -1, DamageType.NONE, 0, 0f, 0f);
	    this.owner = owner;
	    if(owner instanceof Hero){
	        Hero hero = (Hero)owner;
	        if(owner.getStats().getKind()>=SkillRegistry.createSkillData(15).getRequiredKind()){
	            levelSource = hero.getStats2().getSkillLevels();
	        }
	    }
	    SkillDefinition skillDef = SkillRegistry.getTemplate(15);
	    EffectValues = skillDef.parseParam("recoveryHpValue");
	    EffectDurations = skillDef.parseParam("duration");
	    CDs = skillDef.getFloatValues();
	    activeRates = skillDef.parseParam("lifeRate");
	}


	@Override
	public void update(Creature target, float delta){
	    super.update(target, delta);
	    if(cd>0)
	        cd -= delta;
	    // level 1 unless the hero's skill slots are available
	    int skillLevel = 1;
	    if(levelSource!=null)
	        skillLevel = levelSource.getSlot(15);
	    // For example, lifeRate 0.3 with max health 1000 fires at 300 health or less; cd starts at
	    // 0, so the first qualifying update fires at once.
	    if(cd<=0&&owner.getStats().getHealth()<=owner.getStats().getMaxHealth() * activeRates[skillLevel]){
	        LayoutStyle layout = new LayoutStyle();
	        layout.setGapY(EffectValues[skillLevel]);
	        ParticleBuff buff = new ParticleBuff(BuffType.UNBENDING_HP, owner, "particle/unbending.p", layout, EffectDurations[skillLevel], 0, 0f, 0f);
	        owner.getStats().applyModifierChecked(buff, false);
	        cd = CDs[skillLevel];
	    }
	}
}
