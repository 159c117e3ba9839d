/*
 * Skill 52 spawns a copy of the hero one facing step ahead. The copy is a new Hero built from the
 * caster's kind and hero data, on the caster's group, tinted cyan, forced to be hated and showing
 * an HP bar. It gets all of the caster's equipment and the caster's skills for which
 * SkillFactory.isSkillId is false. It is then passed to setTarget and added to the world with a
 * summon particle.
 */
package app.skill;

import com.badlogic.gdx.graphics.Color;
import app.equipment.EquipmentInstance;
import app.entity.Creature.AggroMode;
import app.entity.Hero;
import app.entity.Hero2;
import ai.ChaseAi;
import game.arena.AnimatedEntity;
import game.arena.PhysicsEntity;

import java.util.ArrayList;

public class SummonAvatarSkill extends SummonSkill
{
	private Hero hero;
    public SummonAvatarSkill(Hero hero)
    {
    	super(52,hero,"iconavatar");
		this.hero=hero;
    }

    @Override
    public boolean activate()
    {
        Hero2 stats=hero.getStats2();
        Hero2 newHeroStats=new Hero2(stats.getKind(),stats.getHeroData());
        float x=hero.getX()+hero.getFacing().x;
        float y=hero.getY()+hero.getFacing().y;
        Hero avatar=new Hero(newHeroStats,hero.getWorld(),"hero.sprite","hero.png",x,y);
        avatar.setSummoner(hero,25);
        avatar.onResume(hero.getGroup());
		
		// The chase behaviour that follows the caster is set only when the hero has the avatar
		// enabled.
		if(hero.isAvatarEnabled())
		{
			ChaseAi ai=new ChaseAi(avatar,0.4f,0.8f,true,true,12f);
			ai.setForcedTarget(hero);
			avatar.setBehavior(ai);
		}
		avatar.setColor(Color.CYAN);
		avatar.setAggroMode(AggroMode.FORCE_HATE);
		avatar.setHpBarShown(true);
		
		ArrayList<EquipmentInstance> items=stats.getEquipments();
		int count=items.size();
	
		for(int i=0;i<count;i++)
		{
			newHeroStats.addEquipment(items.get(i));
		}
	
		for(SkillInfo info:stats.getSkills())
		{
			if(info.isLocked())continue;
			newHeroStats.addSkill(info.getId(),false);
		}
	
        // Higher levels lower the damage scale: level 1 gives 3, and level 3 gives 1.
        avatar.setDamageScale(4-getLevel());
		avatar.setHairStyle(hero.getHairStyle());
        avatar.syncAnimation();
        setTarget(avatar);
        avatar.setName(getSummonName());
        hero.getWorld().addEntity((PhysicsEntity)avatar);
        hero.getWorld().addEffect(new AnimatedEntity(hero.getWorld(),x,y,"particle/summon.p",false,0.6f));
		return true;
    }
    
    
    @Override
	public String getSummonName()
	{
		return "callavatar";
	}

	@Override
	public String canTrigger()
	{
		return getSummonName();
	}
}
