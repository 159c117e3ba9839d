/*
 * Loads every constellation element from constellations.xml once into a static list sorted by id,
 * then serves lookups by id and random draws. loadConstellations must run before the other
 * methods, because the list is null until then. Lookups return the stored objects themselves,
 * which ConstellationInstance also modifies.
 */
package app.constellation;

import app.entity.StatHelper;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.Collections;

public class ConstellationRegistry
{
	private static ArrayList<Constellation> constellations;
	private static boolean loaded;
	
	/**
	 * Rerolls whenever the drawn entry has id 0, so 0 is never returned; the loop ends only if
	 * some entry has a nonzero id.
	 */
	public static int randomConstellationId()
	{
		int id = 0;

		while(id == 0)
		{
			id = constellations.get(MathUtils.random(constellations.size() - 1)).getId();		
		}
		
		return id;
	}
	
	/**
	 * Scans the list linearly and returns null for an unknown id.
	 */
	public static Constellation getConstellation(int constellationId)
	{
		for(Constellation c : constellations)
		{
			if(c.getId() == constellationId)
			{
				return c;
			}
		}
		
		return null;
	}
	
	public static void loadConstellations() 
	{
		// The loaded flag turns repeated calls into no-ops, so existing objects and any state set
		// on them are kept.
		if(loaded)
		{
			return;
		}
		
		constellations = new ArrayList<Constellation>();
		
		Array<XmlReader.Element> children = new XmlReader().parse(Gdx.files.internal("constellations.xml")).getChildrenByName("constellation");
		int count = children.size;
		
		for(int i = 0; i < count; i++)
		{				
			Constellation constellation = new Constellation();
			for(ObjectMap.Entry<String, String> e : children.get(i).getAttributes().entries())
			{
				if(e.key.equals("id"))
				{
					constellation.setId(Integer.parseInt(e.value));
					continue;
				}
				
				if(e.key.equals("name"))
				{
					continue;
				}

				if(e.key.equals("maxExp"))
				{
					constellation.setMaxExp(Integer.parseInt(e.value));
					continue;
				}
				
				if(e.key.equals("maxSlotCount"))
				{
					constellation.setMaxSlotCount(Integer.parseInt(e.value));
					continue;
				}
				
				if(e.key.equals("minSlotCount"))
				{
					constellation.setMinSlotCount(Integer.parseInt(e.value));
					continue;
				}				
				
				if(e.key.equals("strengthGrowth"))
				{
					constellation.setStrengthGrowth(Integer.parseInt(e.value));
					continue;
				}		

				
				if(e.key.equals("agilityGrowth"))
				{
					constellation.setAgilityGrowth(Integer.parseInt(e.value));
					continue;
				}

				
				if(e.key.equals("intelligenceGrowth"))
				{
					constellation.setIntelligenceGrowth(Integer.parseInt(e.value));
					continue;
				}

				if(e.key.equals("skills"))
				{
					// The value is a comma-separated id list such as 3,7,12. Each piece goes
					// straight to Integer.parseInt, which rejects surrounding spaces.
					String[] ids = e.value.split(",");
					int[] skillIds = new int[ids.length];
					for(int k = 0; k < ids.length; k++)
					{
						skillIds[k] = Integer.parseInt(ids[k]);
					}
					
					constellation.setSkills(skillIds);
					
					continue;
				}
				
				//Any other attribute is a stat value
				StatHelper.applyAttribute(constellation, e.key, e.value);
			}
			
			// Runs after all attributes are applied, so the label reflects the stats that
			// StatHelper.applyAttribute set.
			constellation.setWidth(StatHelper.describe(constellation));			
			constellations.add(constellation);
		}
		
		Collections.sort(constellations);
		loaded = true;
	}
}
