/*
 * Tracks one owned constellation: its experience, a stat interpolated between the definition's
 * slot-count bounds, growth values copied from the definition, and a list of learned skill ids
 * without duplicates. The constructor fetches the definition from ConstellationRegistry by id, so
 * the registry must already be loaded. setExperience clamps the value and then recomputes through
 * updateStats. pickRandomSkill filters the learned skills against slot levels and skill templates
 * and draws one at random; pickSkill, rollSkill and the talent getters forward to these same
 * members.
 */
package app.constellation;

import app.entity.SlotAccess;
import app.entity.StatHelper;
import app.skill.SkillDefinition;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class ConstellationInstance
{
	/**
	 * This is the registry's shared object, not a copy. It is null when the id is unknown, and
	 * then updateStats leaves the derived fields at zero.
	 */
	private Constellation constellation;
	
	private int experience;
	private int constellationId;
	private int interpolatedStat;
	
	private int agilityGrowth;
	private int intelligenceGrowth;
	private int strengthGrowth;
	
	private ArrayList<Integer> skillIds;	
	private boolean enabled = true;
	private boolean active;
	
	public ConstellationInstance(int constellationId)
	{
		this.constellationId = constellationId;
		constellation = ConstellationRegistry.getConstellation(constellationId);
		this.skillIds = new ArrayList<Integer>();
		
		updateStats();
	}
	
	/**
	 * Blends minSlotCount and maxSlotCount linearly by experience/maxExp. With experience 50 of
	 * 100 and slots 2..6, the factor is 0.5, giving 0.5*6 + 0.5*2 = 4, and the scale is 0.4 +
	 * 0.6*0.5 = 0.7. Scale and label are written onto the shared Constellation, so they change for
	 * every instance that holds the same definition.
	 */
	private void updateStats()
	{
		if(constellation != null)
		{
			float factor = (float) experience / (float) constellation.getMaxExp();
			this.interpolatedStat = (int)(factor * constellation.getMaxSlotCount() + (1 - factor) * constellation.getMinSlotCount());
			constellation.setScale(0.4f + 0.6f * factor);
			
			constellation.setWidth(StatHelper.describe(constellation));
			
			agilityGrowth     = constellation.getAgilityGrowth();
			intelligenceGrowth = constellation.getIntelligenceGrowth();
			strengthGrowth    = constellation.getStrengthGrowth();
		}
	}
	
	/**
	 * Works in three passes. First it marks a learned skill whose slot level equals the required
	 * level of the matching SkillInfo. Then it marks a skill whose template's getOrder id is
	 * nonzero while that slot is still 0, or whose template level exceeds MAX_SLOT_LEVEL. Finally
	 * it draws uniformly among the unmarked skills. It returns 0 when no skill is learned or when
	 * all are marked.
	 */
	public int pickRandomSkill(SlotAccess slotAccess, ArrayList<SkillInfo> skillInfos, final int MAX_SLOT_LEVEL)
	{
		int selectable = skillIds.size();
		if(selectable == 0)
		{
			return 0;
		}
		
		ArrayList<Integer> candidates = new ArrayList<Integer>();
		boolean[] remove = new boolean[selectable];
		
		for(SkillInfo info : skillInfos)
		{
			for(int i = 0; i < selectable; ++i)
			{
				int skillId = skillIds.get(i);
				if(info.getId() == skillId)
				{
					if(slotAccess.getSlot(skillId) == info.getRequiredLevel())
					{
						remove[i] = true;
						// Stops at the first learned entry matching this info; addSkill keeps ids
						// unique, so there is at most one match.
						break;
					}
				}
			}
		}
		
		for(int i = 0; i < selectable; i++)
		{				
			SkillDefinition template = SkillRegistry.getTemplate(skillIds.get(i));
			
			int slotLevel   = template.getRequiredLevel();
			int requiredId = template.getOrder();

			if(requiredId != 0 && slotAccess.getSlot(requiredId) == 0)
			{
				remove[i] = true;
			}
			
			if(slotLevel > MAX_SLOT_LEVEL)
			{
				remove[i] = true;
			}
		}

		for(int i = 0; i < selectable; i++)
		{
			if(!remove[i])
			{
				candidates.add(skillIds.get(i));
			}
		}
			
		int final_size = candidates.size();
		if(final_size == 0)
		{
			return 0;
		}

		// MathUtils.random(int) includes its bound, so size - 1 always yields a valid index.
		int index = MathUtils.random(final_size - 1);
		return candidates.get(index);
	}	
	
	/**
	 * Copies the definition's skill ids into the learned list, skipping any already present.
	 */
	public void addConstellationSkills()
	{
		addSkills(getSkills());
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	/**
	 * Ignores an id that is already present, which keeps the list free of duplicates.
	 */
	public void addSkill(int id)
	{
		for(int skillId : skillIds)
		{
			if(skillId == id)
			{
				return;
			}
		}
		
		skillIds.add(id);
	}
	
	public void addSkills(int... ids)
	{
		for(int i = 0; i < ids.length; i++)
		{
			addSkill(ids[i]);
		}
	}
	
	public int getAgilityGrowth()
	{
		return agilityGrowth;
	}	
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public int getSkill(int index)
	{
		return skillIds.get(index);
	}

	public Constellation getConstellation()
	{
		return constellation;
	}
	
	public boolean hasSkill(int skillId)
	{
		for(int i : skillIds)
		{
			if(i == skillId)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public int getConstellationId()
	{
		return constellationId;
	}
	
	public void removeSkill(int id)
	{
		for(int i = skillIds.size() - 1; i >= 0; i--)
		{
			if(skillIds.get(i) == id)
			{
				skillIds.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Caps the amount at the definition's maxExp, with no lower bound, and recomputes the derived
	 * stats on every call.
	 */
	public void setExperience(int amount)
	{
		experience = amount;

		if(experience > getMaxExp())
		{
			experience = getMaxExp();
		}
		
		updateStats();
	}
	
	public int[] getSkills()
	{
		return constellation.getSkills();
	}
	
	public String getName()
	{
		return constellation.getName();
	}
	
	public int getExperience()
	{
		return experience;
	}

	public int getIntelligenceGrowth()
	{
		return intelligenceGrowth;
	}

	public int getMaxExp()
	{
		return constellation.getMaxExp();
	}

	public String getDescription()
	{
		return constellation.getDescription();
	}

	public int getSkillCount()
	{
		return skillIds.size();
	}

	public int getInterpolatedStat()
	{
		return interpolatedStat;
	}

	public int getStrengthGrowth()
	{
		return strengthGrowth;
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public int pickSkill(SlotAccess slotAccess, ArrayList<SkillInfo> skillInfos, int maxSlotLevel)
	{
		return pickRandomSkill(slotAccess, skillInfos, maxSlotLevel);
	}

	public int rollSkill(SlotAccess slotAccess, ArrayList<SkillInfo> skillInfos, int maxSlotLevel)
	{
		return pickRandomSkill(slotAccess, skillInfos, maxSlotLevel);
	}

	public int getId()
	{
		return constellationId;
	}

	public int getIconIndex()
	{
		return constellationId;
	}

	/**
	 * The constellation id; ArenaScene picks the AI rarity from it (ids 4, 8, 9, 10).
	 */
	public int getLevel()
	{
		return constellationId;
	}

	public int getTalentCount()
	{
		return getSkillCount();
	}

	public int getTalentId(int index)
	{
		return getSkill(index);
	}
}
