/*
 * Carries display data for one equipment piece: a text id for TextDb lookups, an icon name, a
 * type, and the LayoutStyle label set through setWidth. getInfo and getEffect both return that
 * label.
 */
package app.equipment;

import app.core.TextDb;
import app.entity.LayoutStyle;

public class EquipmentPiece extends LayoutStyle implements Comparable<EquipmentPiece>
{
	private String iconName;
	private int textId;
	
	private EquipmentType type;

	public String getName()
	{
		return TextDb.getEquipmentDesc(textId);
	}
	
	public String getDescription()
	{
		return TextDb.getEquipmentName(textId);
	}
	
	public EquipmentType getType()
	{
		return type;
	}
	
	/**
	 * Compares by type sortOrder only, so two pieces of the same type count as equal.
	 */
	@Override
	public int compareTo(EquipmentPiece compareTo)
	{
		if(getType().sortOrder > compareTo.getType().sortOrder)
		{
			return 1;
		}

		if(getType().sortOrder < compareTo.getType().sortOrder)
		{
			return -1;
		}
		
		return 0;
	}

	public void setType(EquipmentType type)
	{
		this.type = type;
	}

	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}

	public void setTextId(int textId) 
	{
		this.textId = textId;
	}

	public void setWidth(String label)
	{
		setLabel(label);
	}

	public String getInfo()
	{
		return getLabel();
	}

	public String getEffect()
	{
		return getLabel();
	}
}
