/*
 * Skill 25 slows the hero for as long as its blade storm runs, then starts the storm with a strike
 * count taken from the current level.
 */
package app.skill;

import game.buff.BaseBuff;
import game.buff.BladeSelfSlowSkill;
import app.entity.Hero;
import app.entity.LayoutStyle;

public class BladeStormSkill extends Skill
{
	private Hero hero;
    public BladeStormSkill(Hero hero)
    {
        super(25,TriggerType.NO_START_SKILL,hero,"iconbladestorm");
        this.hero=hero;
    }
	
    @Override
    public boolean activate()
    {
        SkillDefinition info=SkillRegistry.getTemplate(25);
		int level=getLevel();
		float[] values=info.parseParam("attckTimes");
        int count=(int)values[level];
		LayoutStyle style=new LayoutStyle();
        style.setPadding(-hero.getStats2().getSpriteWidth()/2);
		// Each strike is given 0.6 s, so 5 strikes give a 3 s slow.
		float duration=count*0.6f;
		BaseBuff effect=new BladeSelfSlowSkill(hero,style,duration);
		effect.setSource(BaseBuff.BuffSource.SKILL);
		hero.getStats().applyModifier(effect);
		// A false result leaves the skill casting, so Skill.tick calls activate again.
		return hero.startBladeStorm(count);
    }
    
}
