/*
 * Reads a hero definition from an internal XML file and assembles a Hero with its Hero2 stats and
 * a ChaseAi. loadHero reads the root's constellation and expRate, then the ai_basic child, then
 * every equipment, skill and ai_skill child, in that order. The skill pass must come before the
 * ai_skill pass because it records the ids of locked skills: an ai_skill entry is kept only when
 * its skillId is among them, and its position there becomes the ability's index. Equipment and
 * skills are handed to Hero2 as they are read, and the stats themselves are rebuilt on the hero's
 * first tick.
 */
package app.entity;

import com.badlogic.gdx.Gdx;
import game.arena.BattleStage;
import app.constellation.ConstellationInstance;
import ai.AbilityConfig;
import ai.ChaseAi;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.gem.GemRegistry;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

/** Builds a hero, its stats and its AI from a data file. */
public class HeroLoader {

    /**
     * Linear search that returns the first matching position, or -1 when the value is absent.
     */
    private static int indexOf(int target, int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (target == values[i]) {
                return i;
            }
        }
        return -1;
    }

    public static Hero loadHero(BattleStage stage, String filePath, float x, float y, int type) {
        return loadHero(stage, filePath, x, y, type, false);
    }

    public static Hero loadHero(
            BattleStage stage, String filePath, float x, float y, int type, boolean autoExpand) {
        XmlReader heroData = new XmlReader();
        XmlReader.Element root = heroData.parse(Gdx.files.internal(filePath));

        // Constellation and starting experience
        int constellationId = root.getIntAttribute("constellation");
        // Both root attributes are read without defaults, so libGDX throws when either is missing.
        float initialExpRate = root.getFloatAttribute("expRate");

        ConstellationInstance constellation = new ConstellationInstance(constellationId);
        constellation.addConstellationSkills();
        // expRate is a fraction of the constellation's maximum: 0.5 with a maximum of 200 sets
        // experience to 100.
        constellation.setExperience((int) (initialExpRate * constellation.getMaxExp()));

        // The type argument is used as the hero's starting level.
        Hero2 stats = new Hero2(type, constellation);
        Hero hero = new Hero(stats, stage, "hero.sprite", "hero.png", x, y, 1.0F, autoExpand);
        hero.setElite(true);

        // Basic AI config
        XmlReader.Element basicNode = root.getChildByName("ai_basic");
        hero.setName(basicNode.getAttribute("name"));
        String hair = basicNode.getAttribute("hair");
        hero.setHairStyle((hair == null) ? "hair1" : hair);

        int alertDist = basicNode.getIntAttribute("alertRange");
        int keepDist = basicNode.getIntAttribute("keepDistance");
        float atkInterval1 = basicNode.getFloatAttribute("maxAttckInterval");
        float atkInterval2 = basicNode.getFloatAttribute("minAttckInterval");

        // The minimum interval is passed before the maximum.
        ChaseAi ai = new ChaseAi(hero, atkInterval2, atkInterval1, true, true, alertDist, keepDist);
        hero.setBehavior(ai);

        // Equipment list
        Array equipNodes = root.getChildrenByName("equipment");
        int equipCount = equipNodes.size;

        for (int i = 0; i < equipCount; i++) {
            XmlReader.Element equipData = (XmlReader.Element) equipNodes.get(i);
            ObjectMap.Entries<String, String> entries = equipData.getAttributes().entries();
            entries.iterator();

            String[] gemIds = null;
            int equipId = 0;
            float qualityRoll = 0.0F;

            // Unknown attributes are ignored; a missing id or quality leaves 0, and an empty gems
            // string leaves the item without gems.
            while (entries.hasNext()) {
                ObjectMap.Entry<String, String> entry = entries.next();

                if (entry.key.equals("id")) {
                    equipId = Integer.parseInt(entry.value);
                } else if (entry.key.equals("gems")) {
                    if (!entry.value.equals("")) {
                        gemIds = entry.value.split(",");
                    }
                } else if (entry.key.equals("quality")) {
                    qualityRoll = Float.parseFloat(entry.value);
                }
            }

            EquipmentInstance equip = EquipmentRegistry.rollEquipment(equipId, true, qualityRoll);

            if (gemIds != null && gemIds.length > 0) {
                // Holes are sized to the number of listed gem ids before the gems are added; a
                // non-numeric id throws NumberFormatException.
                equip.setHoleCount(gemIds.length);

                for (int g = 0, gLen = gemIds.length; g < gLen; g++) {
                    equip.addGem(GemRegistry.createGem(Integer.parseInt(gemIds[g])));
                }
            }

            stats.addEquipment(equip);
        }

        // Skills
        Array skillNodes = root.getChildrenByName("skill");
        int skillCount = skillNodes.size;
        int[] lockedSkillIds = new int[skillCount];
        int lockedCount = 0;

        for (int i = 0; i < skillCount; i++) {
            XmlReader.Element skillData = (XmlReader.Element) skillNodes.get(i);
            ObjectMap.Entries<String, String> entries = skillData.getAttributes().entries();
            entries.iterator();

            int skillId = 0;
            int skillLevel = 0;

            while (entries.hasNext()) {
                ObjectMap.Entry<String, String> entry = entries.next();

                if (entry.key.equals("id")) {
                    skillId = Integer.parseInt(entry.value);
                } else if (entry.key.equals("level")) {
                    skillLevel = Integer.parseInt(entry.value);
                }
            }

            // The slot level is written before addSkillInfo because that call runs
            // checkSkillTriggers, which reads the level from the skill manager to set the buff
            // level.
            stats.getSkillManager().setSlot(skillId, skillLevel);

            SkillInfo info = SkillRegistry.createSkillData(skillId);
            info.setLevel(skillLevel);
            info.setActive(false);
            stats.addSkillInfo(info);

            if (info.isLocked()) {
                // Locked ids are stored in file order, so locked skills 7 then 12 map to positions
                // 0 and 1.
                lockedSkillIds[lockedCount++] = skillId;
            }
        }

        // AI skill usage; entries refer to skills by their position among the locked skills
        Array abilityNodes = root.getChildrenByName("ai_skill");
        int abilityCount = abilityNodes.size;

        for (int i = 0; i < abilityCount; i++) {
            XmlReader.Element abilityData = (XmlReader.Element) abilityNodes.get(i);
            ObjectMap.Entries<String, String> entries = abilityData.getAttributes().entries();
            entries.iterator();

            int skillId = 0;
            boolean onceFlag = false;
            float castRange = 0.0F;
            float castInterval = 0.0F;

            while (entries.hasNext()) {
                ObjectMap.Entry<String, String> entry = entries.next();

                if (entry.key.equals("skillId")) {
                    skillId = Integer.parseInt(entry.value);
                } else if (entry.key.equals("fireRate")) {
                    castInterval = Float.parseFloat(entry.value);
                } else if (entry.key.equals("fireDistance")) {
                    castRange = Float.parseFloat(entry.value);
                } else if (entry.key.equals("onlyonece")) {
                    // Only the exact text true, after trimming, sets the flag.
                    onceFlag = entry.value.trim().equals("true");
                }
            }

            int bitIndex = indexOf(skillId, lockedSkillIds);

            // An ai_skill naming a skill that is not in the locked list adds no ability.
            if (bitIndex >= 0) {
                AbilityConfig ability = new AbilityConfig(bitIndex, castRange, castInterval);
                ability.setReady(onceFlag);
                ai.addAbility(ability);
            }
        }

        return hero;
    }
}
