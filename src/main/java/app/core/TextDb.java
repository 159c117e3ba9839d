/*
 * Loads the localized text tables for one language from XML files under a language-specific folder
 * and serves them through static getters. loadLanguage rebuilds every table. System and dialog
 * text share one key-value map. Missions, constellations, equipment, skills and gems each map an
 * ID string to a name-and-description array, and skills add a third special-effect entry. Before
 * the first load every getter returns an empty string; after it, the getters look up the ID as its
 * decimal string.
 */
package app.core;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class TextDb {
    /**
     * Holds both SystemText and DialogText entries; dialog is read later, so a dialog key that
     * equals a system key replaces the system value.
     */
    private static HashMap<String, String> texts;
    private static HashMap<String, String[]> missions;
    private static HashMap<String, String[]> constellations;
    private static HashMap<String, String[]> equipments;
    private static HashMap<String, String[]> skills;
    private static HashMap<String, String[]> gems;
	/**
	 * Parallel to langFileSuffixes: language 0 reads the "eng" folder and 1 the "cn" folder. Any
	 * langId outside 0..1 makes loadLanguage throw ArrayIndexOutOfBoundsException.
	 */
	public static String[] languages = {"ENG", "CHS"};
	private static String[] langFileSuffixes = {"eng", "cn"};

    public static String getConstellationDesc(int id) {
		if (constellations == null) return "";
        // Only the not-loaded case returns ""; once loaded, an unknown id makes get return null,
        // and indexing it throws NullPointerException. The other array-backed getters behave the
        // same way.
        return constellations.get(String.valueOf(id))[1];
    }

    public static String getText(String key) {
		if (texts == null) return "";
        // Unlike the array-backed getters, a missing key here returns null rather than throwing.
        return texts.get(key);
    }

    public static String getConstellationName(int id) {
    	if (constellations == null) return "";
        return constellations.get(String.valueOf(id))[0];
    }

    public static String getEquipmentDesc(int id) {
    	if (equipments == null) return "";
        return equipments.get(String.valueOf(id))[1];
    }

    public static String getEquipmentName(int id) {
    	if (equipments == null) return "";
        return equipments.get(String.valueOf(id))[0];
    }

    public static String getGemDesc(int id) {
    	if (gems == null) return "";
        return gems.get(String.valueOf(id))[1];
    }

    public static String getGemName(int id) {
    	if (gems == null) return "";
        return gems.get(String.valueOf(id))[0];
    }

    public static String getMissionDesc(int id) {
    	if(missions == null) return "";
        return missions.get(String.valueOf(id))[1];
    }

    public static String getMissionName(int id) {
    	if (missions == null) return "";
        return missions.get(String.valueOf(id))[0];
    }

    public static String getRarityName(int rarity) {
    	// Builds all five names on every call and indexes them: 0 gives NORMAL and 4 gives
    	// LEGENDARY, while any other value throws. Before loading, each name is "".
    	return new String[] {
    		getText("NORMAL"),
    		getText("ENHANCED"),
    		getText("RARE"),
    		getText("EXCELLENT"),
    		getText("LEGENDARY")}[rarity];
    }

    public static String getSkillDesc(int id) {
    	if(skills == null) return "";
        return skills.get(String.valueOf(id))[1];
    }

    public static String getSkillName(int id) {
		if (skills == null) return "";
        return skills.get(String.valueOf(id))[0];
    }

    /**
     * 从多语言表中读取技能的特殊效果描述。
     */
    public static String getSkillSpecial(int id) {
		if (skills == null) return "";
        // Index 2 is filled only from a "special" attribute, so a skill without one returns null
        // here.
        return skills.get(String.valueOf(id))[2];
    }
    public static void loadLanguage(int langId) {
        XmlReader parser = new XmlReader();
        // Each table gets a fresh map right before its file is parsed, so switching language
        // discards the earlier language's entries instead of merging them.
        texts = new HashMap<>();
        XmlReader.Element xmlRoot = parser.parse(Gdx.files.internal("language/" + langFileSuffixes[langId] +"/SystemText.xml"));
        Array elements = xmlRoot.getChildrenByName("text");
        int count = elements.size;
        for (int i = 0; i < count; i++) {
            XmlReader.Element temp = (XmlReader.Element) elements.get(i);
            ObjectMap.Entries<String, String> attr = temp.getAttributes().entries();
            // reset() makes iteration start from the first attribute, because libGDX ObjectMap can
            // hand back a reused iterator.
            attr.reset();
            String key = null;
            String value = null;
            while (attr.hasNext()) {
                ObjectMap.Entry<String, String> next = attr.next();
                if (((String) next.key).equals("key")) {
                    key = next.value;
                }
                else if (((String) next.key).equals("value")) {
                	// Turns the two characters backslash and n written in the attribute into a
                	// real line break. Only system values, skill specials and gem descriptions get
                	// this; dialog, mission, constellation and equipment texts keep it literally.
                	value = next.value.replace("\\n", "\n");
                }
            }
            // An element without a key attribute is stored under a null key, which HashMap
            // accepts, and a repeated key overwrites the earlier entry.
            texts.put(key, value);
    	}
                
        parser = new XmlReader();
        missions = new HashMap<>();
        xmlRoot = parser.parse(Gdx.files.internal("language/" + langFileSuffixes[langId] +"/MissionText.xml"));
        elements = xmlRoot.getChildrenByName("mission");
        count = elements.size;
        for (int i = 0; i < count; i++) {
            XmlReader.Element temp = (XmlReader.Element) elements.get(i);
            ObjectMap.Entries<String, String> attr = temp.getAttributes().entries();
            attr.reset();
            // A fresh array per element; a missing name or desc leaves that slot null.
            String[] info = new String[2];
            String key = null;
            while (attr.hasNext()) {
                ObjectMap.Entry<String, String> next = attr.next();
                // Missions are keyed by their "slot" attribute, so getMissionName/Desc take a slot
                // number, not an "id" attribute.
                if (((String) next.key).equals("slot")) {
                	key = next.value;
                }
                else if (((String) next.key).equals("name")) {
                     info[0] = next.value;
                }
                else if (((String) next.key).equals("desc")) {
                	info[1] = next.value;
                }
            }
            missions.put(key, info);
    	}
        
        parser = new XmlReader();
        constellations = new HashMap<>();
        xmlRoot = parser.parse(Gdx.files.internal("language/" + langFileSuffixes[langId] +"/ConstellationText.xml"));
        elements = xmlRoot.getChildrenByName("constellation");
        count = elements.size;
        for (int i = 0; i < count; i++) {
            XmlReader.Element temp = (XmlReader.Element) elements.get(i);
            ObjectMap.Entries<String, String> attr = temp.getAttributes().entries();
            attr.reset();
            String key = null;
            // The description starts as "", so a constellation without a desc attribute gives an
            // empty description, while a missing name stays null.
            String value = "";
            String info = null;
            while (attr.hasNext()) {
            	ObjectMap.Entry<String, String> next = attr.next();
                if (((String) next.key).equals("id")) {
                	key = next.value;
                }
                else if (((String) next.key).equals("name")) {
                	info = next.value;
                }
                else if (((String) next.key).equals("desc")) {
                	value = next.value;
                }
            }
            constellations.put(key, new String[] {info, value});
    	}
        
        parser = new XmlReader();
        equipments = new HashMap<>();
        xmlRoot = parser.parse(Gdx.files.internal("language/" + langFileSuffixes[langId] +"/EquipmentText.xml"));
        elements = xmlRoot.getChildrenByName("equipment");
        count = elements.size;
        for (int i = 0; i < count; i++) {
            XmlReader.Element temp = (XmlReader.Element) elements.get(i);
            ObjectMap.Entries<String, String> attr = temp.getAttributes().entries();
            attr.reset();
            // This local array shadows the static texts field; the system text map filled above is
            // not touched by this loop.
            String[] texts = new String[2];
            String id = null;
            while (attr.hasNext()) {
            	ObjectMap.Entry<String, String> next = attr.next();
                if (((String) next.key).equals("id")) {
                	id = next.value;
                }
                else if (((String) next.key).equals("name")) {
                	texts[0] = next.value;
                }
                else if (((String) next.key).equals("desc")) {
                	texts[1] = next.value;
                }
            }
            equipments.put(id, texts);
    	}
        
        parser = new XmlReader();
        skills = new HashMap<>();
        xmlRoot = parser.parse(Gdx.files.internal("language/" + langFileSuffixes[langId] +"/SkillText.xml"));
        elements = xmlRoot.getChildrenByName("skill");
        count = elements.size;
        for (int i = 0; i < count; i++) {
            XmlReader.Element temp = (XmlReader.Element) elements.get(i);
            ObjectMap.Entries<String, String> attr = temp.getAttributes().entries();
            attr.reset();
            String[] texts = new String[3];
            String id = null;
            while (attr.hasNext()) {
            	ObjectMap.Entry<String, String> next = attr.next();
                if (((String) next.key).equals("id")) {
                	id = next.value;
                }
                else if (((String) next.key).equals("name")) {
                	texts[0] = next.value;
                }
                else if (((String) next.key).equals("desc")) {
					texts[1] = next.value;
                }
                else if (((String) next.key).equals("special")) {
					texts[2] = next.value.replace("\\n", "\n");
                }
            }
            skills.put(id, texts);
    	}
        
        parser = new XmlReader();
        gems = new HashMap<>();
        xmlRoot = parser.parse(Gdx.files.internal("language/" + langFileSuffixes[langId] +"/GemText.xml"));
        elements = xmlRoot.getChildrenByName("gem");
        count = elements.size;
        for (int i = 0; i < count; i++) {
            XmlReader.Element temp = (XmlReader.Element) elements.get(i);
            ObjectMap.Entries<String, String> attr = temp.getAttributes().entries();
            attr.reset();
            String[] texts = new String[2];
            String id = null;
            while (attr.hasNext()) {
            	ObjectMap.Entry<String, String> next = attr.next();
                if (((String) next.key).equals("id")) {
                	id = next.value;
                }
                else if (((String) next.key).equals("name")) {
                	texts[0] = next.value;
                }
                else if (((String) next.key).equals("desc")) {
					texts[1] = next.value.replace("\\n", "\n");
                }
            }
            gems.put(id, texts);
    	}

		// Dialog entries go into the same texts map without re-creating it, so this block must run
		// after the SystemText block that creates the map.
		XmlReader.Element dialogRoot = new XmlReader().parse(Gdx.files.internal("language/" + langFileSuffixes[langId] +"/DialogText.xml"));
		Array dialogItems = dialogRoot.getChildrenByName("dialog");
		for (int i = 0, n = dialogItems.size; i < n; i++) {
			XmlReader.Element node = (XmlReader.Element) dialogItems.get(i);
			ObjectMap.Entries<String, String> attrs = node.getAttributes().entries();
			attrs.reset();
			String key = null;
			String value = null;
			while (attrs.hasNext()) {
				ObjectMap.Entry<String, String> pair = attrs.next();
				if (((String) pair.key).equals("key")) {
					key = pair.value;
				} else if (((String) pair.key).equals("value")) {
					value = pair.value;
				}
			}
			// Because this writes into the shared map, the last entry read for a key, system or
			// dialog, is the one getText returns.
			texts.put(key, value);
		}

    }
}
