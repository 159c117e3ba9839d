/*
 * Skill 29 puts two SKILL-sourced buffs on the hero itself, each sized from the current level. The
 * first is a backstab buff that raises crit rate for the startTime duration, and the second is a
 * BACKSTAB_DIZZY buff lasting punishTime.
 */
package app.skill;

import game.buff.BaseBuff;
import game.buff.BuffType;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.LayoutStyle;

public class BackstabSkill extends Skill
{
	private Hero hero;
    public BackstabSkill(Hero hero)
    {
        // NO_START_SKILL means canTrigger passes without starting any hero action.
        super(29,TriggerType.NO_START_SKILL,hero,"iconbackstab");
        this.hero=hero;
    }
    @Override
    public boolean activate()
    {
		SkillInfo info=getInfo();
		int level=getLevel();
		float critRate=info.getFloatParam("criteRateUp",level);
        float dizzyValue=info.getFloatParam("dizzDown",level);
        float dizzyTime=info.getFloatParam("punishTime",level);
        float duration=info.getFloatParam("startTime",level);
		BaseBuff effect1=new game.buff.BackstabSkill(hero,duration,critRate);
        effect1.setSource(BaseBuff.BuffSource.SKILL);
		hero.getStats().applyModifier(effect1);
        
        LayoutStyle style=new LayoutStyle();
        // The dizzy amount is handed to the second buff through the style's shadowY slot.
        style.setShadowY(dizzyValue);
        BaseBuff effect2=new BaseBuff(BuffType.BACKSTAB_DIZZY,hero,style,dizzyTime,DamageType.NONE,0,0,0);
        effect2.setSource(BaseBuff.BuffSource.SKILL);
        hero.getStats().applyModifier(effect2);
        
		return true;
    }
}
