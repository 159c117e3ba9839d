/*
 * Template for one skill as held by the registry: ids, slot and order, a particle configuration,
 * per-level float and int tables, and named params kept as comma-separated strings. parseParam
 * turns the stored strings into level-indexed arrays on every call, with nothing cached. Several
 * getters return fields under other names: getCooldown gives maxLevel, getLevel gives the required
 * level, and getIconName gives the value set by setIconName.
 */
package app.skill;

import app.core.TextDb;
import ai.AbilityConfig;

import java.util.ArrayList;

public class SkillDefinition
{
    private String name;
    private int id;
    private int level;
    private int slot;
	private int order;
    private int maxLevel;
	private boolean visible=true;
	private boolean usable=true;
	/**
	 * Defaults used by createParticle until setParticleParams replaces them.
	 */
	private float particleScale=5;
	private float particleSpeed=0.5f;
	private boolean particleLoop=false;
    private float particleAlpha=1f;
	/**
	 * Parallel lists: the value at an index belongs to the name at the same index. A repeated name
	 * is shadowed by its first entry, because lookup uses indexOf.
	 */
	private ArrayList<String> paramNames=new ArrayList<String>();
	private ArrayList<String> paramValues=new ArrayList<String>();
	private float[] floatValues;
	private int[] intValues;
	
	public float getFloatAt(int level)
	{
		return floatValues[level];
	}
	
	public AbilityConfig createParticle(int particleId)
	{
		return new AbilityConfig(particleId,particleScale,particleSpeed,particleAlpha,particleLoop);
	}
	
	/**
	 * Argument order is scale, speed, alpha, loop.
	 */
	public void setParticleParams(float p1,float p2,float p3,boolean p4)
	{
		particleScale=p1;
		particleSpeed=p2;
		particleAlpha=p3;
		particleLoop=p4;
	}
	
	public void addParam(String p1,String p2)
	{
		paramNames.add(p1);
		paramValues.add(p2);
	}
	
	public void setVisible(boolean p1)
	{
		visible=p1;
	}
	
	public void setFloatValues(float[] p1)
	{
		floatValues=p1;
	}
	
	public void setIntValues(int[] p1)
	{
		intValues=p1;
	}
	
	public float[] getFloatValues()
	{
		return floatValues;
	}
	
	//数值
	public float[] parseParam(String key)
	{
		// An unknown key gives index -1, and get then throws IndexOutOfBoundsException; a
		// non-numeric part throws NumberFormatException.
		int index=paramNames.indexOf(key);
		String params=paramValues.get(index);
		String[] value=params.split(",");
		// Values are shifted up one so the array index equals the level and index 0 stays 0. For
		// example, "1.5,2,3" becomes [0, 1.5, 2, 3], and level 2 reads 2.
		float[] values=new float[value.length+1];
		for(int i=0;i<value.length;i++)
		{
			values[i+1]=Float.parseFloat(value[i]);
		}
		return values;
	}
	
	public int getParamCount()
	{
		return paramNames.size();
	}
	
	public int getIntAt(int level)
	{
		return intValues[level];
	}
	public void setIconName(String p1)
	{
		name=p1;
	}
	
	public void setUsable(boolean p1)
	{
		usable=p1;
	}
	
	public String getDescription()
	{
		return TextDb.getSkillDesc(id);
	}
    
    public int getCooldown()
    {
        return maxLevel;
    }
	
	public String getParamName(int index)
	{
		return paramNames.get(index);
	}
    
    public String getIconNameValue()
    {
        return name;
    }
    
    public String getParamValue(int index)
    {
        return paramValues.get(index);
    }
    
    public int getId()
    {
        return id;
    }
    
    public void setMaxLevel(int p1)
    {
        maxLevel=p1;
    }
    
    public int getSlot()
    {
        return slot;
    }
    
    public void setId(int p)
    {
        id=p;
    }
    
    public String getTitle()
    {
    	return TextDb.getSkillName(id);
    }
    
    public void setSlot(int p1)
    {
        slot=p1;
    }
    
    public int getRequiredLevel()
    {
        return level;
    }
    
    
    public void setRequiredLevel(int p1)
    {
        level=p1;
    }
    
    public int getOrder()
    {
        return order;
    }
    
    public void setOrder(int p)
    {
        order=p;
    }
    
    public String[] getParamNames()
    {
    	// Null when TextDb has no special text for this id; otherwise its comma-separated names.
    	if(TextDb.getSkillSpecial(id)==null)return null;
        return TextDb.getSkillSpecial(id).split(",");
    }
	
	public boolean hasParams()
	{
		// hasParams, isLocked, isAutoCast and isTriggerable all answer this same
		// SkillFactory.isSkillId check.
		return SkillFactory.isSkillId(id);
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public boolean isUsable()
	{
		return usable;
	}

	public float[] getValues(String key)
	{
		return parseParam(key);
	}

	public float[] getParams(String key)
	{
		return parseParam(key);
	}

	public float[] getFloatArray(String key)
	{
		return parseParam(key);
	}

	public int valueAt(int level)
	{
		return getIntAt(level);
	}

	public int getLevel()
	{
		return getRequiredLevel();
	}

	public String getIconName()
	{
		return getIconNameValue();
	}

	public String getName()
	{
		return getTitle();
	}

	public boolean isLocked()
	{
		return hasParams();
	}

	/** A skill with a SkillFactory class, so the AI can cast it. */
	public boolean isAutoCast()
	{
		return hasParams();
	}

	public boolean isTriggerable()
	{
		return hasParams();
	}

	/** A skill that needs another skill first (needSkill); the shop charges double for it. */
	public boolean isRare()
	{
		return order > 0;
	}
}
