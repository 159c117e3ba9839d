/*
 * Represents one owned equipment item: a template id, quality, stack count, string modifiers, a
 * hole count and the gems placed in those holes. Rating and power are computed on demand from
 * these fields and from the template found in EquipmentRegistry. There are two persistence paths.
 * saveTo and loadFrom spread the fields across Preferences keys built from a suffix and a chest
 * id. toSaveString and addModifierFromSave pack them into one semicolon-separated line. The
 * methods in each pair must change together.
 */
package app.equipment;

import app.core.Config;
import app.core.PlayerData;
import app.entity.LayoutStyle;
import app.entity.StatHelper;
import app.gem.GemSlot;
import app.gem.GemStats;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

public class EquipmentInstance implements Comparable<EquipmentInstance> 
{
	/**
	 * Stays -1 until set; getTemplate looks this id up in EquipmentRegistry on every call.
	 */
	private int templateId = -1;
	private boolean equipped;
	
	private float quality;
	/**
	 * Acts as a multiplier in getPower. It defaults to 1, and loadFrom also falls back to 1 when
	 * the key is absent.
	 */
	private int overlayCount = 1;
	private boolean favorite;
	
	private ArrayList<String> modifiers = new ArrayList<String>();
	private ArrayList<GemSlot> gems = new ArrayList<GemSlot>();
	
	private EquipmentPiece piece;
	private int holeCount;
	
	/**
	 * Returns the first index whose threshold is at least the score, or the last index when the
	 * score exceeds them all. With thresholds {1, 2, 3}, a score of 1.5 gives 1 and a score of 5
	 * gives 2. An empty threshold array gives 0.
	 */
	public static int tierOf(float rarityScore)
	{
		for(int i = 0; i < Config.levelThresholds.length; i++)
		{
			if(rarityScore <= Config.levelThresholds[i] || i == Config.levelThresholds.length - 1)
			{
				return i;
			}
		}
		
		return 0;
	}	
	
	/**
	 * Sorts by the type's sortOrder first, then by template id.
	 */
	@Override
	public int compareTo(EquipmentInstance other) 
	{
		if(getType().sortOrder > other.getType().sortOrder)
		{
			return 1;
		}

		if(getType().sortOrder < other.getType().sortOrder)
		{
			return -1;
		}
		
		if(getTemplateId() > other.getTemplateId())
		{
			return 1;
		}

		if(getTemplateId() < other.getTemplateId())
		{
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Sums the stats of gems whose template minimum level is at most value. Returns null when
	 * there are no gems or none qualify.
	 */
	public LayoutStyle getGemSetBonus(int value)
	{
		if(gems.size() > 0)
		{
			boolean sum = false;
			
			ArrayList<GemStats> stats = new ArrayList<GemStats>();
			for(GemSlot slot : gems)
			{
				if(value >= slot.getTemplate().getMinLevel())
				{
					sum = true;
					stats.add(slot.getStats());
				}
			}
			
			if(sum)
			{
				return StatHelper.sumOfE(stats);
			}
		}
		
		return null;
	}

	public void addHole()
	{
		this.holeCount++;
	}

	public void addModifier(String modifierName)
	{
		modifiers.add(modifierName);
	}

	/**
	 * Places the gem only while there are fewer gems than holes; the return value says whether it
	 * was placed.
	 */
	public boolean addGem(GemSlot slot) 
	{
		boolean addable = canAddGem();
		if(addable)
		{
			gems.add(slot);
		}
		
		return addable;
	}

	/**
	 * Necklaces and rings count 25 per hole, all other types 10. Example: rating 2, one hole on a
	 * ring, overlay 1 and one template effect gives (10 + 20 + 25) * 1 + 20 = 75. Body, weapon and
	 * ticket types then add 5, 10 or 25.
	 */
	public int getPower()
	{
		EquipmentTemplate template = getTemplate();
		
		int holeDamage = (template.getType() == EquipmentType.NECKLACE || template.getType() == EquipmentType.RING)? 25 : 10;
		int power = (int)(10 + 10 * getRating() + getHoleCount() * holeDamage) * getOverlayCount() + template.getEffectCount() * 20;
		
		if(template.getType() == EquipmentType.BODY)
		{
			power += 5;
		}

		if(template.getType() == EquipmentType.WEAPON)
		{
			power += 10;
		}

		if(template.getType() == EquipmentType.TICKET)
		{
			power += 25;
		}
		
		return power;
	}

	public String getModifier(int index)
	{
		return modifiers.get(index);
	}

	public void setQuality(float quality)
	{
		this.quality = quality;
	}

	/**
	 * Writes each field under suffix + field key + chestId, and loadFrom reads the same keys, so
	 * renaming a key breaks existing saves. Modifiers are joined with commas, so a modifier name
	 * containing a comma splits into two on load. Gem mark ids are written only when at least one
	 * gem is present.
	 */
	public void saveTo(Preferences pref, String suffix, int chestId) 
	{
		String saveKey = suffix + "equipeid" + chestId;
		pref.putInteger(saveKey, templateId);
		
		saveKey = suffix + "inEquiped" + chestId;
		pref.putBoolean(saveKey, equipped);
		
		saveKey = suffix + "equipmentQuality" + chestId;
		pref.putFloat(saveKey, quality);
		
		saveKey = suffix + "overlayCount" + chestId;
		pref.putInteger(saveKey, overlayCount);
		
		StringBuilder builder = new StringBuilder();
		int count = modifiers.size(); 
		
		for(int i = 0; i < count; i++)
		{
			builder.append(modifiers.get(i));
			if(i < count - 1)
			{
				builder.append(",");
			}
		}
		
		saveKey = suffix + "equipeData" + chestId;
		pref.putString(saveKey, builder.toString());
		
		saveKey = suffix + "holeCounts" + chestId;
		pref.putInteger(saveKey, holeCount);
		
		count = gems.size();
		
		saveKey = suffix + "usedHoleCounts" + chestId;
		pref.putInteger(saveKey, count);
		
		if(count > 0)
		{
			builder = new StringBuilder();
			for(int i = 0; i < count; i++)
			{
				builder.append(gems.get(i).getMarkId());
				if(i < holeCount - 1)
				{
					builder.append(",");
				}			
			}
			
			saveKey = suffix + "gemMarkIds" + chestId;
			pref.putString(saveKey, builder.toString());
		}
	}
	
	public void setFavorite(boolean isFavorite)
	{
		this.favorite = isFavorite;
	}

	public GemSlot getGem(int index) 
	{
		if(index < gems.size())
		{
			return gems.get(index);
		}
		
		return null;
	}
	
	public String describeGems()
	{
		if(gems.size() > 0)
		{
			StringBuilder builder = new StringBuilder();
			for(GemSlot slot : gems)
			{
				builder.append(slot.getTemplate().getName());
				builder.append(":");
				
				String translated = slot.getStats().getSummary();
				if(translated.length() < 2)
				{
					String text = slot.getTemplate().getDescription();
					if(text.startsWith("\n"))
					{
					}
					
					builder.append(text.replaceFirst("\n", ""));
				}
				else
				{
					builder.append(translated);
				}
			}
		
			return builder.toString();
		}
		
		return ""; 
	}

	/**
	 * Builds the piece once through EquipmentRegistry.createStats and caches it, but refreshes its
	 * label on every call.
	 */
	public EquipmentPiece getPiece()
	{
		if(piece == null)
		{
			piece = EquipmentRegistry.createStats(this);
		}

		piece.setWidth(StatHelper.describe(piece));
		return piece;
	}

	/**
	 * Changing the hole count drops every placed gem.
	 */
	public void setHoleCount(int holeCount) 
	{
		this.holeCount = holeCount;
		this.gems.clear();
	}
	
	public int getTemplateId()
	{
		return templateId;
	}

	public void setTemplateId(int id) 
	{
		templateId = id;
	}

	public void setOverlayCount(int count)
	{
		this.overlayCount = count;
	}
	
	public int getModifierCount()
	{
		return modifiers.size();
	}

	public EquipmentTemplate getTemplate()
	{
		return EquipmentRegistry.getTemplate(templateId);
	}

	public ArrayList<GemSlot> getGems()
	{
		return gems;
	}

	public int getHoleCount()
	{
		return holeCount;
	}
	
	public int getOverlayCount()
	{
		return overlayCount;
	}
	
	public float getQuality()
	{
		return quality;
	}

	/**
	 * The score is quality + 0.3 per hole + each gem's ratio. For example, quality 0.4 with two
	 * holes and one gem of ratio 0.2 gives 1.2, which tierOf then maps to a tier.
	 */
	public int getRating()
	{
		float rarityScore = quality + holeCount * 0.3f;
		for(GemSlot gem : getGems())
		{
			rarityScore += gem.getRatio();
		}
		
		return tierOf(rarityScore);
	}

	public EquipmentType getType()
	{
		return getTemplate().getType();
	}

	public boolean canAddGem()
	{
		return getHoleCount() > gems.size();
	}

	public boolean isEquipped()
	{
		return equipped;
	}
	
	public boolean isFavorite()
	{
		return favorite;
	}
	
	/**
	 * The layout is templateId;quality;modifierCount;modifiers...;holeCount;gemCount, followed for
	 * each gem by id;markId;valueCount;values..., all separated by semicolons. addModifierFromSave
	 * reads the fields in this exact order. The equipped flag, overlay count and favorite flag are
	 * not written.
	 */
	public String toSaveString() 
	{
		StringBuilder builder = new StringBuilder();
	
		builder.append(templateId);
		builder.append(";");
		
		builder.append(quality);
		builder.append(";");
		
		int count = modifiers.size();
		builder.append(count);
		builder.append(";");
		
		for(int i = 0; i < count; i++)
		{
			builder.append(modifiers.get(i));
			builder.append(";");
		}
		
		builder.append(holeCount);
		builder.append(";");
		
		count = gems.size();
		builder.append(count);
		
		if(count > 0)
		{
			builder.append(";");
			for(int i = 0; i < count; i++)
			{
				GemSlot slot = gems.get(i);
				builder.append(slot.getId());
				builder.append(";");
				
				builder.append(slot.getMarkId());
				
				builder.append(";");
				int valCount = slot.getValueCount();
				
				builder.append(valCount);
				if(valCount > 0)
				{
					builder.append(";");
				}
				
				for(int k = 0; k < valCount; k++)
				{
					builder.append(slot.getValueAt(k));
					if(k < valCount - 1)
					{
						builder.append(";");
					}
				}

				if(i < count - 1)
				{
					builder.append(";");
				}
			}
		}
		
		return builder.toString();
	}	
	
	/**
	 * Rebuilds the gems by resolving each saved mark id through PlayerData's gem lookup. Modifiers
	 * are appended to the current list rather than replacing it. Missing keys read as the
	 * Preferences defaults.
	 */
	public void loadFrom(Preferences pref, String suffix, int chestId) 
	{
		gems = new ArrayList<GemSlot>();
		String saveKey = suffix + "equipeid" + chestId;
		
		templateId = pref.getInteger(saveKey);
		
		saveKey = suffix + "inEquiped" + chestId;
		equipped = pref.getBoolean(saveKey);
				
		saveKey = suffix + "equipmentQuality" + chestId;
		quality = pref.getFloat(saveKey);

		saveKey = suffix + "overlayCount" + chestId;
		overlayCount = pref.getInteger(saveKey, 1);
		
		saveKey = suffix + "equipeData" + chestId;
		String modData = pref.getString(saveKey);
		
		if(modData != null && !modData.equals(""))
		{
			String[] mods = modData.split(",");
			for(int i = 0; i < mods.length; i++)
			{
				modifiers.add(mods[i]);
			}
		}
		
		saveKey = suffix + "holeCounts" + chestId;
		holeCount = pref.getInteger(saveKey);		
		int count = pref.getInteger(suffix + "usedHoleCounts" + chestId);
		
		if(count > 0)
		{
			saveKey = suffix + "gemMarkIds" + chestId;
			
			String[] markIds = pref.getString(saveKey).split(",");
			
			for(int i = 0; i < count; i++)
			{
				String value = markIds[i];
				GemSlot slot = PlayerData.getInstance().findGemBySuffix(value);
				gems.add(slot);
			}
		}
	}
	
	/**
	 * Parses the toSaveString layout with a moving offset. For example, 12;0.5;1;fire;2;0 gives
	 * template 12, quality 0.5, modifier fire, two holes and no gems. It marks the item equipped
	 * and builds new GemSlot objects from the saved ids and values.
	 */
	public void addModifierFromSave(String line)
	{
		String[] parts = line.split(";");
		
		gems = new ArrayList<GemSlot>();
		
		templateId = Integer.parseInt(parts[0]);
		quality = Float.parseFloat(parts[1]);
		equipped = true;
		
		int count = Integer.parseInt(parts[2]);
		for(int i = 0; i < count; i++)
		{
			modifiers.add(parts[3 + i]);
		}
		
		int offset = 3 + count;
		holeCount  = Integer.parseInt(parts[offset++]);
		
		count = Integer.parseInt(parts[offset++]);
		if(count > 0)
		{
			for(int i = 0; i < count; i++)
			{
				int id = Integer.parseInt(parts[offset++]);
				String markId = parts[offset++];
				
				GemSlot slot = new GemSlot();
				slot.setId(id);
				
				int valCount = Integer.parseInt(parts[offset++]);
				for(int k = 0; k < valCount; k++)
				{
					slot.addValue(parts[offset++]);
				}
				
				gems.add(slot);
			} 
			
		}
	}

	/**
	 * Sets the equipped flag; setEquipped forwards here.
	 */
	public void addModifierFlag(boolean flag)
	{
		this.equipped = flag;
	}

	public void setEquipped(boolean equipped)
	{
		addModifierFlag(equipped);
	}

	public int getEquipmentId()
	{
		return templateId;
	}

	public int getId()
	{
		return templateId;
	}

	public int getTier()
	{
		return getRating();
	}

	public EquipmentTemplate getDefinition()
	{
		return getTemplate();
	}

	public EquipmentTemplate getItem()
	{
		return getTemplate();
	}

	public float getExp()
	{
		return quality;
	}

	public EquipmentType getEquipmentType()
	{
		return getType();
	}

	public GemSlot getHole(int index)
	{
		return getGem(index);
	}

	public String serialize()
	{
		return toSaveString();
	}

	public void deserialize(String line)
	{
		addModifierFromSave(line);
	}
}
