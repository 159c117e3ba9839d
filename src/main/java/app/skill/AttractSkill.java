/*
 * Skill 67 reads the vortex duration and range for the hero's current level, plays an attract
 * particle at the hero's position and adds a VortexField of that radius to the world on the hero's
 * group.
 */
package app.skill;

import app.entity.Hero;
import game.arena.AnimatedEntity;
import game.arena.PhysicsEntity;

public class AttractSkill extends Skill
{
	private Hero hero;
    public AttractSkill(Hero hero)
    {
        super(67,TriggerType.SINGING_SKILL,hero,"attract");
        this.hero=hero;
    }
    @Override
    public boolean activate()
    {
        int level=getLevel();
        
		SkillInfo info=getInfo();
		float duration=info.getFloatParam("duration",level);
		float radius=info.getFloatParam("range",level);
		hero.getWorld().addEffect(new AnimatedEntity(hero.getWorld(),hero.getX(),hero.getY(),"particle/attract.p",false,1));
		PhysicsEntity field=new VortexField(hero,duration,radius);
		field.onResume(hero.getGroup());
		hero.getWorld().addEntity(field);
        // Returning true ends the cast, because Skill.tick clears the casting flag when activate
        // succeeds.
        return true;
    }
    
}
