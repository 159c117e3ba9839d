package app.core;

import c.a.a.f_2;

import com.badlogic.gdx.utils.B;
import com.badlogic.gdx.utils.Y;
import com.badlogic.gdx.utils.a_2;

import java.util.HashMap;

public class TextDb {
    private static HashMap<String, String> texts;
    private static HashMap<String, String[]> missions;
    private static HashMap<String, String[]> constellations;
    private static HashMap<String, String[]> equipments;
    private static HashMap<String, String[]> skills;
    private static HashMap<String, String[]> gems;
	public static String[] languages = {"ENG", "CHS"};
	private static String[] langFileSuffixes = {"eng", "cn"};

    public static String getConstellationDesc(int id) {
		// Each getter returns an empty string only before loadLanguage has run; after that an
		// unknown id gets a null from the map, and reading its array throws.
		if (constellations == null) return "";
        return constellations.get(String.valueOf(id))[1];
    }

    public static String getText(String key) {
		if (texts == null) return "";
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

    /**
     * rarity must be 0 to 4; the array is rebuilt and every text looked up on each call.
     */
    public static String getRarityName(int rarity) {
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
        // Index 2 is filled only from the "special" attribute and stays null when a skill lacks
        // it.
        return skills.get(String.valueOf(id))[2];
    }
    public static void loadLanguage(int langId) {
        Y parser = new Y();
        texts = new HashMap<>();
        // langId indexes langFileSuffixes, so 0 loads "eng" and 1 loads "cn"; other values throw.
        Y.a_2 xmlRoot = parser.a(f_2.e.a("language/" + langFileSuffixes[langId] +"/SystemText.xml"));
        a_2 elements = xmlRoot.c("text");
        int count = elements.b;
        for (int i = 0; i < count; i++) {
            Y.a_2 temp = (Y.a_2) elements.get(i);
            B.a_2<String, String> attr = temp.a().a();
            // The same attribute iterator pattern repeats in every table below: each element's
            // attributes are scanned by name, in any order.
            attr.iterator_2();
            String key = null;
            String value = null;
            while (attr.hasNext()) {
                B.b_2<String, String> next = attr.next();
                if (((String) next.a).equals("key")) {
                    key = next.b;
                }
                else if (((String) next.a).equals("value")) {
                	// A literal backslash-n in the file becomes a real newline; only this table,
                	// skill specials and gem descriptions do this.
                	value = next.b.replace("\\n", "\n");
                }
            }
            // An element missing its key attribute is stored under a null key; a repeated key
            // keeps the last value.
            texts.put(key, value);
    	}
                
        parser = new Y();
        missions = new HashMap<>();
        xmlRoot = parser.a(f_2.e.a("language/" + langFileSuffixes[langId] +"/MissionText.xml"));
        elements = xmlRoot.c("mission");
        count = elements.b;
        for (int i = 0; i < count; i++) {
            Y.a_2 temp = (Y.a_2) elements.get(i);
            B.a_2<String, String> attr = temp.a().a();
            attr.iterator_2();
            String[] info = new String[2];
            String key = null;
            while (attr.hasNext()) {
                B.b_2<String, String> next = attr.next();
                if (((String) next.a).equals("slot")) {
                	key = next.b;
                }
                else if (((String) next.a).equals("name")) {
                     info[0] = next.b;
                }
                else if (((String) next.a).equals("desc")) {
                	info[1] = next.b;
                }
            }
            missions.put(key, info);
    	}
        
        parser = new Y();
        constellations = new HashMap<>();
        xmlRoot = parser.a(f_2.e.a("language/" + langFileSuffixes[langId] +"/ConstellationText.xml"));
        elements = xmlRoot.c("constellation");
        count = elements.b;
        for (int i = 0; i < count; i++) {
            Y.a_2 temp = (Y.a_2) elements.get(i);
            B.a_2<String, String> attr = temp.a().a();
            attr.iterator_2();
            String key = null;
            // Unlike the other tables, a missing desc here gives an empty string, not null.
            String value = "";
            String info = null;
            while (attr.hasNext()) {
            	B.b_2<String, String> next = attr.next();
                if (((String) next.a).equals("id")) {
                	key = next.b;
                }
                else if (((String) next.a).equals("name")) {
                	info = next.b;
                }
                else if (((String) next.a).equals("desc")) {
                	value = next.b;
                }
            }
            constellations.put(key, new String[] {info, value});
    	}
        
        parser = new Y();
        equipments = new HashMap<>();
        xmlRoot = parser.a(f_2.e.a("language/" + langFileSuffixes[langId] +"/EquipmentText.xml"));
        elements = xmlRoot.c("equipment");
        count = elements.b;
        for (int i = 0; i < count; i++) {
            Y.a_2 temp = (Y.a_2) elements.get(i);
            B.a_2<String, String> attr = temp.a().a();
            attr.iterator_2();
            String[] texts = new String[2];
            String id = null;
            while (attr.hasNext()) {
            	B.b_2<String, String> next = attr.next();
                if (((String) next.a).equals("id")) {
                	id = next.b;
                }
                else if (((String) next.a).equals("name")) {
                	texts[0] = next.b;
                }
                else if (((String) next.a).equals("desc")) {
                	texts[1] = next.b;
                }
            }
            equipments.put(id, texts);
    	}
        
        parser = new Y();
        skills = new HashMap<>();
        xmlRoot = parser.a(f_2.e.a("language/" + langFileSuffixes[langId] +"/SkillText.xml"));
        elements = xmlRoot.c("skill");
        count = elements.b;
        for (int i = 0; i < count; i++) {
            Y.a_2 temp = (Y.a_2) elements.get(i);
            B.a_2<String, String> attr = temp.a().a();
            attr.iterator_2();
            String[] texts = new String[3];
            String id = null;
            while (attr.hasNext()) {
            	B.b_2<String, String> next = attr.next();
                if (((String) next.a).equals("id")) {
                	id = next.b;
                }
                else if (((String) next.a).equals("name")) {
                	texts[0] = next.b;
                }
                else if (((String) next.a).equals("desc")) {
					texts[1] = next.b;
                }
                else if (((String) next.a).equals("special")) {
					texts[2] = next.b.replace("\\n", "\n");
                }
            }
            skills.put(id, texts);
    	}
        
        parser = new Y();
        gems = new HashMap<>();
        xmlRoot = parser.a(f_2.e.a("language/" + langFileSuffixes[langId] +"/GemText.xml"));
        elements = xmlRoot.c("gem");
        count = elements.b;
        for (int i = 0; i < count; i++) {
            Y.a_2 temp = (Y.a_2) elements.get(i);
            B.a_2<String, String> attr = temp.a().a();
            attr.iterator_2();
            String[] texts = new String[2];
            String id = null;
            while (attr.hasNext()) {
            	B.b_2<String, String> next = attr.next();
                if (((String) next.a).equals("id")) {
                	id = next.b;
                }
                else if (((String) next.a).equals("name")) {
                	texts[0] = next.b;
                }
                else if (((String) next.a).equals("desc")) {
					texts[1] = next.b.replace("\\n", "\n");
                }
            }
            gems.put(id, texts);
    	}

		Y.a_2 dialogRoot = new Y().a(f_2.e.a("language/" + langFileSuffixes[langId] +"/DialogText.xml"));
		a_2 dialogItems = dialogRoot.c("dialog");
		for (int i = 0, n = dialogItems.b; i < n; i++) {
			Y.a_2 node = (Y.a_2) dialogItems.get(i);
			B.a_2<String, String> attrs = node.a().a();
			attrs.iterator_2();
			String key = null;
			String value = null;
			while (attrs.hasNext()) {
				B.b_2<String, String> pair = attrs.next();
				if (((String) pair.a).equals("key")) {
					key = pair.b;
				} else if (((String) pair.a).equals("value")) {
					value = pair.b;
				}
			}
			// Dialog entries go into the same texts map as SystemText, so a shared key is
			// overwritten by the dialog value, and these values keep their escaped newlines.
			texts.put(key, value);
		}

    }
}
