/*
 * Holds one equipment definition: id, key, type, parallel lists of stat names and values, and a
 * list of SuitBonus effects. Display names come from TextDb by id. getPrimaryValue reads the first
 * effect, and getLevel and isWeapon are aliases over these members.
 */
package app.equipment;

import app.core.TextDb;

import java.util.ArrayList;

public class EquipmentTemplate 
{
	private int id;
	private String key;
	private EquipmentType type;
		
	/**
	 * addStat keeps these two lists index-aligned, so getStatName(i) and getStatValue(i) describe
	 * the same stat.
	 */
	private ArrayList<String> statNames  = new ArrayList<String>();
	private ArrayList<String> statValues = new ArrayList<String>();
	
	private ArrayList<SuitBonus> effects = new ArrayList<SuitBonus>();

	public int getStatCount()
	{
		return statNames.size();
	}
	
	public String getStatName(int index)
	{
		return statNames.get(index);
	}
	
	public void setType(EquipmentType type)
	{
		this.type = type;
	}

	public void addEffect(SuitBonus packet) 
	{
		effects.add(packet);
	}
	
	public void setKey(String key)
	{
		this.key = key;
	}
	
	public void addStat(String stat, String value)
	{
		statNames.add(stat);
		statValues.add(value);
	}

	public SuitBonus getEffect(int effectNumber) 
	{
		return effects.get(effectNumber);
	}
	
	public int getId() 
	{
		return id;
	}

	public String getName()
	{
		return TextDb.getEquipmentDesc(id);
	}
	
	public String getStatValue(int index)
	{
		return statValues.get(index);
	}
	
	public String getDescription() 
	{
		return TextDb.getEquipmentName(id);
	}

	public void setId(int id)
	{
		this.id = id;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public int getEffectCount()
	{
		return effects.size();
	}
	
	/**
	 * Returns -1 when there are no effects, otherwise the value of the first effect added.
	 */
	public int getPrimaryValue() 
	{
		if(effects.size() == 0)
		{
			return -1;
		}
		
		SuitBonus base = effects.get(0);
		return base.getValue();
	}	
	
	public EquipmentType getType()
	{
		return type;
	}

	/**
	 * True only for weapons whose key begins with scepter. A weapon template needs its key set,
	 * because startsWith on a null key throws.
	 */
	public boolean isScepterWeapon()
	{
		return getType() == EquipmentType.WEAPON && getKey().startsWith("scepter");
	}

	public String getImageName()
	{
		return getKey();
	}

	public boolean isScepter()
	{
		return isScepterWeapon();
	}

	public boolean isWeapon()
	{
		return isScepterWeapon();
	}

	/** The suit id (value of the first effect), the key of PlayerData.countEquippedLevels. */
	public int getLevel()
	{
		return getPrimaryValue();
	}

	public String getLabel()
	{
		return getDescription();
	}
}
