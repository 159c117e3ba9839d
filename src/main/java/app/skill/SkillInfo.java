/*
 * A hero's view of one SkillDefinition, carrying selected and active flags and, as a LayoutStyle,
 * a scale set through setLevel. Most getters forward to definition getters of other names:
 * getOrder returns the definition's required level and getMaxLevel its order. compareTo sorts by
 * that getOrder.
 */
package app.skill;

import app.entity.LayoutStyle;

public class SkillInfo extends LayoutStyle implements Comparable<SkillInfo>
{
	private boolean selected;
	private boolean active;
	private SkillDefinition definition;

	public SkillInfo(SkillDefinition definition)
	{
		this.definition=definition;
	}
    public String getName()
    {
        return definition.getDescription();
    }

    public int getSlot()
    {
        return definition.getCooldown();
    }

    public int getRequiredLevel()
    {
        return definition.getSlot();
    }

    public String getIconName()
    {
        return definition.getTitle();
    }

    public int getOrder()
    {
        return definition.getRequiredLevel();
    }
    
    public int getMaxLevel()
    {
    	return definition.getOrder();
    }

    /**
     * True when TextDb holds special param names for the definition.
     */
    public boolean hasParams()
    {
    	return definition.getParamNames() != null ;
    }
    
    public boolean isLocked()
    {
    	return SkillFactory.isSkillId(definition.getId());
    }

	public boolean isSelected()
	{
		return selected;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	@Override
	public int compareTo(SkillInfo p2)
	{
        if(getOrder()>p2.getOrder())return 1;
        if(getOrder()<p2.getOrder())return -1;
        return 0;
	}

	public void setSelected(boolean flag)
	{
		this.selected=flag;
	}

	public float getFloatParam(String key,int index)
	{
		// Parses the param string on every call; index is the level, and index 0 gives the padding
		// zero.
		float[] values=definition.parseParam(key);
		return values[index];
	}

	public void setActive(boolean p1)
	{
		active=p1;
	}

	public int getId()
	{
		return definition.getId();
	}
	
	public float getFloatValue(int index)
	{
		return definition.getFloatAt(index);
	}
	
	public int getIntValue(int level)
	{
		return definition.getIntAt(level);
	}

	public String getNameAt(int index)
	{
		// The index is 1-based: getNameAt(1) returns the first name.
		return definition.getParamNames()[index-1];
	}

	/** The level the stats are scaled to before they are described. */
	public void setLevel(float level)
	{
		setScale(level);
	}

	public int getRequiredKind()
	{
		return getOrder();
	}
}
