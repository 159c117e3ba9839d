/*
 * Skill 18 gives the hero a timed BLOOD_THIRSTY particle buff whose drain amount and duration come
 * from the current level's drainLifeValue and duration params.
 */
package app.skill;

import game.buff.BaseBuff;
import game.buff.BuffType;
import game.buff.ParticleBuff;
import app.entity.Hero;
import app.entity.LayoutStyle;

public class BloodThirstySkill extends Skill
{
	private Hero hero;
    public BloodThirstySkill(Hero hero)
    {
        // SINGING_SKILL makes tryCast call the owner's tryDefaultAttack first, and the cast is
        // dropped when that returns false.
        super(18,TriggerType.SINGING_SKILL,hero,"iconbloodthirsty");
        this.hero=hero;
    }
    @Override
    public boolean activate()
    {
        SkillInfo info=getInfo();
        LayoutStyle style=new LayoutStyle();
        float value=info.getFloatParam("drainLifeValue",getLevel());
        float duration=info.getFloatParam("duration",getLevel());
		// The drain value travels to the buff in the style's borderLeft slot.
		style.setBorderLeft(value);
        ParticleBuff effect=new ParticleBuff(BuffType.BLOOD_THIRSTY,hero,"particle/bloodthirsty.p",style,duration,0,0,0);
        effect.setScale(1.25f);
        effect.setSource(BaseBuff.BuffSource.SKILL);
        hero.getStats().applyModifier(effect);
        return true;
    }
}
