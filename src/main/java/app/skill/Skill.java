/*
 * Base for a hero skill: holds the skill's id, trigger type, owner and the SkillInfo built from
 * the registry, plus a cooldown charge and a casting flag. charge() fills the cooldown over time.
 * tryCast pays the level's value from the owner's current HP and sets casting, and tick then calls
 * the subclass's activate until it returns true. The level is read from the owner's skill slots on
 * each call, so level-based values follow upgrades.
 */
package app.skill;

import com.badlogic.gdx.Gdx;
import app.core.Config;
import app.core.SoundPlayer;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.Hero2;
import app.entity.SlotAccess;
import app.entity.SpriteAnimation;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;
import game.arena.ShockwaveRenderer.WaveType;

public abstract class Skill
{
	private boolean casting;
    private String iconName;
    private float charge;
    private TriggerType triggerType;
    private Hero owner;
    private int skillId;
    private int cost;
    private SkillInfo info;
    
    
    public static enum TriggerType
    {
        NO_START_SKILL,
        FIRE_SKILL,
        SINGING_SKILL,
        BLADE_SKILL
    }
    
    /**
     * Starts the owner action tied to the trigger type and reports whether it began.
     * NO_START_SKILL skips this, and false comes back only when triggerType is null.
     */
    private boolean canTrigger()
    {
        if(triggerType==TriggerType.SINGING_SKILL)
        {
			return owner.tryDefaultAttack();
        }
		else if(triggerType==TriggerType.FIRE_SKILL)
		{
			return owner.startSlashAttack();
		}
        else if(triggerType==TriggerType.BLADE_SKILL)
        {
			return owner.startSkillSinging();
        }
		else if(triggerType==TriggerType.NO_START_SKILL)
		{
			return true;
		}
        return false;
    }
    
	public void cancel()
	{
        casting=false;
    }
    
    public Skill(int skillId,TriggerType triggerType,Hero owner,String iconName)
    {
        this.triggerType=triggerType;
        this.owner=owner;
        this.iconName=iconName;
        this.skillId=skillId;
        this.info=SkillRegistry.createSkillData(skillId);
        // Picks an entry of Config.itemIds by how many skill effects the owner has when this skill
        // is built, so that count must be a valid index.
        this.cost=Config.itemIds[owner.getSkillEffects().size()];
    }
    
    public void setCharge(float p1)
    {
        charge=p1;
    }
	
	public void tick()
	{
        if(casting)
        {
            // A false from activate keeps casting set, so the activation is retried on the next
            // tick.
            casting=activate()==false;
        }
	}
    
    public int getCost()
    {
        return cost;
    }
    
    public float getCharge()
    {
        return charge;
    }
    
    public int getLevelValue()
    {
        return info.getIntValue(getLevel());
    }
    
    public int getLevel()
    {
        return owner.getStats2().getSkillManager().getSlot(skillId);
    }
    
    
    public float getChargeMax()
    {
		// Example: a base cooldown of 10 s with reduceCd 0.2 gives 8 s.
		float factor=owner!=null ? (1-owner.getStats2().getReduceCd()) : 1;
        return factor*info.getFloatValue(getLevel());
    }
	
	public SkillInfo getInfo()
	{
		return info;
	}
    
    public abstract boolean activate();
	
	public String getIconName()
	{
		return iconName;
	}
    
    public int getSkillId()
    {
        return skillId;
    }
    
    public Creature getOwner()
    {
        return owner;
    }
    
    public TriggerType getTriggerType()
    {
        return triggerType;
    }
    
    public boolean isReady()
    {
        // Partner heroes ignore the cooldown.
        if(owner.isPartner()) return true;
        return charge>=getChargeMax();
    }
    
    public void charge()
    {
		charge+=Gdx.graphics.getDeltaTime();
		// Charge is capped at the cooldown, so isReady stays true until a cast resets it.
		if(charge>=getChargeMax())
		{
			charge=getChargeMax();
		}
    }
	
	
    
	public boolean isCasting()
	{
		return casting;
	}
    
    public void tryCast()
    {
        if(casting)return;
        if(!isReady())return;
        
        // The level's int value is paid from current HP, so a hero with less HP than that cannot
        // cast.
        if(owner.getStats2().getCurrentHp()<getLevelValue()) return;
		
        owner.notifyEffect(skillId);
        SlotAccess manager=owner.getStats2().getSkillManager();
        SkillDefinition template=SkillRegistry.getTemplate(skillId);
		
		// skill 60 lets a skill be chained into an ongoing attack
		if(manager.getSlot(60)>0&&template.isVisible()&&owner.isAttacking())
		{
			// Combo path, taken when the owner has skill 60, the skill is visible and the owner is
			// attacking. The charge is spent at once, even if the timing check below fails.
			SpriteAnimation anim=owner.getAnimator();
			charge=0;
			int frame=anim.getFrameIndex();
			// Only the last four frames chain the skill: with a last frame of 12, frames 9 to 12
			// qualify.
			if(frame>=anim.getLastFrame()-3)
			{
				Hero2 stats=owner.getStats2();
	            stats.setCurrentHp(stats.getCurrentHp()-getLevelValue());
				owner.stopSkillEffect();
				BattleStage world=owner.getWorld();
				float x=owner.getX();
				float y=owner.getY();
				// The combo tip appears 1.7 units behind the owner's facing and 0.8 up.
				world.addEffect(new AnimatedEntity(world,x-1.7f*owner.getFacing().x,y+0.8f,"particle/combotip.p",true,0.5f));
				// 技能
				casting=true;
				// Activates within this same call instead of waiting for the next tick.
				tick();
				
				// skill 63 adds a stunning area hit to the combo
				if(manager.getSlot(63)>0)
				{
					// Skill 63's dizzyTime is read at skill 63's own level, through the
					// level-indexed parseParam array.
					int level=manager.getSlot(63);
					SkillDefinition temp=SkillRegistry.getTemplate(63);
					float dizz=temp.parseParam("dizzyTime")[level];
					world.applyHitInArea(owner,8,DamageType.MAGIC,dizz,true);
					SoundPlayer.playComboEffect();
					world.addPostEffect(WaveType.QUICK,x,y);
				}
			}
			else
			{
				// Pressed too early: there is no cast, and the owner gets applyAngry(0.8).
				owner.applyAngry(0.8f);
			}
			return;
		}
        
        // Normal path: HP is paid only after the trigger action starts, and activate runs on a
        // later tick.
        if(!canTrigger())return;
		owner.getStats2().setCurrentHp(owner.getStats2().getCurrentHp()-getLevelValue());
		casting=true;
		charge=0f;
		owner.getWorld().refreshHud();
    }
    

    public int getManaCost()
    {
        return getLevelValue();
    }

    public float getCooldown()
    {
        return getChargeMax();
    }

    public float getCooldownElapsed()
    {
        return getCharge();
    }

    public int getKeyCode()
    {
        return getCost();
    }
}
