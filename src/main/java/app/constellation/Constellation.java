/*
 * Holds one constellation definition as loaded from data: id, slot-count range, experience cap,
 * three stat growth values, a skill id list, and the layout label inherited from LayoutStyle.
 * ConstellationRegistry fills it through the setters and sorts its list with compareTo.
 * ConstellationInstance reads these values to derive its own stats.
 */
package app.constellation;

import app.core.TextDb;
import app.entity.LayoutStyle;

public class Constellation extends LayoutStyle implements Comparable<Constellation>
{
	private int id;
	private int minSlotCount;
	private int maxSlotCount;
	private int maxExp;
	private int strengthGrowth;
	
	private int agilityGrowth;
	private int intelligenceGrowth;	
	
	private int[] skills;
	
	public int getAgilityGrowth()
	{
		return agilityGrowth;
	}	
	
	/**
	 * The text comes from TextDb's constellation description table, keyed by id; getDescription
	 * reads the name table instead.
	 */
	public String getName()
	{
		return TextDb.getConstellationDesc(id);
	}
	
	public int getIntelligenceGrowth()
	{
		return intelligenceGrowth;
	}	

	public int getMaxExp()
	{
		return maxExp;
	}
	
	public int getMaxSlotCount()
	{
		return maxSlotCount;
	}
	
	public int getMinSlotCount()
	{
		return minSlotCount;
	}
	
	public String getDescription()
	{
		return TextDb.getConstellationName(id);
	}
	
	public int[] getSkills()
	{
		return skills;
	}
	
	public int getStrengthGrowth()
	{
		return strengthGrowth;
	}

	/**
	 * Orders by id alone, so Collections.sort in the registry leaves the list in ascending id
	 * order.
	 */
	@Override
	public int compareTo(Constellation compareTo) 
	{
		if(getId() > compareTo.getId())
		{
			return 1;
		}
		
		if(getId() < compareTo.getId())
		{
			return -1;
		}
		
		return 0;
	}

	public void setSkills(int[] skills) 
	{
		this.skills = skills;
	}

	public int getId()
	{
		return id;
	}

	public void setAgilityGrowth(int agilityGrowth) 
	{
		this.agilityGrowth = agilityGrowth;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setIntelligenceGrowth(int intelligenceGrowth) 
	{
		this.intelligenceGrowth = intelligenceGrowth;
	}

	public void setMaxExp(int maxExp)
	{
		this.maxExp = maxExp;
	}

	public void setMaxSlotCount(int maxSlotCount) 
	{
		this.maxSlotCount = maxSlotCount;
	}

	public void setMinSlotCount(int minSlotCount)
	{
		this.minSlotCount = minSlotCount;
	}

	public void setStrengthGrowth(int strengthGrowth)
	{
		this.strengthGrowth = strengthGrowth;
	}

	/**
	 * Stores the given text as the LayoutStyle label; callers pass the output of
	 * StatHelper.describe.
	 */
	public void setWidth(String label)
	{
		setLabel(label);
	}
}
