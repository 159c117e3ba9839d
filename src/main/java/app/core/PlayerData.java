/*
 * Holds the player's persistent state in one shared object and maps it to libGDX Preferences keys.
 * load() rebuilds the fields from stored keys, and save() writes them back before calling the
 * per-part savers, each of which flushes on its own. The backpack list also records what is worn:
 * an item is worn when its equipped flag is set, and slot lookups scan the list in order, so
 * backpack order decides which ring fills which ring slot. A fresh store gets starter items, gems
 * and constellations through initDefaults() until a save marks it as run. load() must run before
 * any backpack, gem or shop method, since those lists are first created there.
 */
package app.core;

import app.constellation.ConstellationInstance;
import app.entity.Hero2;
import app.entity.SlotAccess;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentType;
import app.gem.GemRegistry;
import app.gem.GemSlot;
import app.mission.MissionState;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


public class PlayerData implements SlotAccess {
    /**
     * Created when the class is first loaded, and the constructor reads Gdx.app, so the libGDX
     * application must exist before anything touches this class.
     */
    private static PlayerData instance = new PlayerData();
    private Preferences prefs;
    public boolean remindRate;

    private ArrayList<EquipmentInstance> backpack;
    private ArrayList<GemSlot> gems;
    private int maxLevel;

    private String hairName;
    public String ipPort;
    public boolean soundOn = true;
    public boolean musicOn = true;
    public int languageId = 1;
    public boolean fullScreen = false;
    public Difficulty difficulty;
    private int gold;
    public boolean touchPadLock;
    public boolean autoLockEnemy;

    public long saveTime = 0;
    public boolean useBox2dLight = true;
    public boolean joyVibration = true;
    public long adUnlockTime;
    public long rewardTimestamp;
    public int rewardWatchCount;
    public int resolutionId = 0;
    public int violenceId = 2;
    private int randMissionId;
    private int randMissionQuantity;
    /**
     * Skill level per skill id, indexed directly by getSlot and setSlot, so ids must fall in 0 to
     * 79; load and save walk all 80 entries.
     */
    private int[] skillLevels = new int[80];
    private int survivalTopWave;

    private ArrayList<Integer> ownSkillScrolls = new ArrayList<Integer>();
    private ArrayList<ConstellationInstance> medals = new ArrayList<ConstellationInstance>();
    /**
     * Record values by index; index 9 serves as the flag for a running random mission, and indexes
     * 4 and 6 together drive achievement 2.
     */
    private int[] records = new int[30];
    private ArrayList<EquipmentInstance> shopItems;
    public int shopFreshTimes;
    /**
     * One flag per GuideStep in declaration order, so adding a step grows both the array and the
     * set of stored guideShown keys.
     */
    private boolean[] guideShown = new boolean[PlayerData.GuideStep.values().length];
    private int[] achievementProgress = new int[Config.layout.length];
    public float touchPadOffset, touchPadScale;
    public String rankName, rankPwd;
    public int rankScore;
    public static float volume;
    /**
     * Starting contents: each starting item is added and worn, one item is added per enemy id,
     * Config.maxSlots random gems are added, and constellation 1 is made active with its skills
     * granted as scrolls, while seven more are added disabled. Each addGem call writes the gem
     * list to preferences at once; everything else waits for save(). It needs the backpack and gem
     * lists to exist, so it can only run from load() or reset().
     */
    private void initDefaults() {
        medals.clear();
        ownSkillScrolls.clear();
        for (int i = 0; i < Config.startItems.length; i++) {
            EquipmentInstance e = EquipmentRegistry.rollEquipment(Config.startItems[i], true, 0.5f);
            addBackpackEquipment(e);
            equipItem(e);
        }
        for (int i = 0; i < Config.enemyIds.length; i++) {
            addBackpackEquipment(EquipmentRegistry.rollEquipment(Config.enemyIds[i], true, 0.5f));
        }
        for (int i = 0; i < Config.maxSlots; i++) {
            addGem(GemRegistry.createGem(GemRegistry.randomGemId()));
        }
        ConstellationInstance mi = new ConstellationInstance(1);
        mi.addConstellationSkills();
        addMedal(mi);
        activateMedal(mi);
        addSkillScrolls(mi.getSkills());
        for (int id : new int[]{4, 2, 5, 7, 8, 9, 10}) {
            ConstellationInstance medal = new ConstellationInstance(id);
            medal.addConstellationSkills();
            medal.setEnabled(false);
            addMedal(medal);
        }
    }

    public static PlayerData getInstance() {
        return instance;
    }

    /**
     * Writes all record slots and flushes; the random-mission methods call it alone so that the
     * flag in record 9 persists without a full save.
     */
    public void saveRecords(){
        for(int i=0;i<records.length;i++){
            prefs.putInteger("record" + i, records[i]);
        }
        prefs.flush();
    }

    /**
     * Only opens the preference store; backpack, gems, shop items and the other fields stay unset
     * until load() runs.
     */
    private PlayerData() {
        prefs = Gdx.app.getPreferences("roguemu.prefs");

    }

    /**
     * Writes the count first and then each id under its index; load() reads back only that many,
     * so higher-index keys left from a longer earlier list are ignored.
     */
    public void saveSkillScrolls() {
        prefs.putInteger("ownSkillScrollCount", ownSkillScrolls.size());
        for (int i = 0; i < ownSkillScrolls.size(); i++) {
            prefs.putInteger("ownSkillScroll" + i, ownSkillScrolls.get(i));
        }
        prefs.flush();
    }

    /**
     * Sorts the live list in place by GemSlot's natural ordering.
     */
    public void sortGems() {
        Collections.sort(gems);
    }

    /**
     * Sets record 9 to 0, forgets the mission id and quantity, and persists the records; the
     * cleared id and quantity reach preferences only on the next save().
     */
    public void clearRandMission() {
        setRecordValue(9, 0);
        randMissionId = 0;
        randMissionQuantity = 0;
        saveRecords();
    }

    @Override
    public int getSlot(int skillId) {
        return skillLevels[skillId];
    }

    /**
     * Returns the first slot index whose configured type is t, or -1 when no slot has that type.
     */
    public int indexOfSlot(EquipmentType t) {
        for (int i = 0; i < Config.slotTypes.length; i++) {
            if (Config.slotTypes[i] == t)
                return i;
        }
        return -1;
    }

    /**
     * Linear scan that returns the first gem whose mark id ends with s, or null when none does.
     */
    public GemSlot findGemBySuffix(String s) {
        for (GemSlot g : gems) {
            if (g.getMarkId().endsWith(s)) {
                return g;
            }
        }
        return null;
    }

    /**
     * With false it returns the live list itself, so a caller's changes alter the stored gems;
     * with true it builds a new list of the gems not in use.
     */
    public ArrayList<GemSlot> getGems(boolean unused) {
        if (!unused)
            return gems;
        ArrayList<GemSlot> ret = new ArrayList<GemSlot>();
        for (GemSlot gem : gems) {
            if (!gem.isInUse())
                ret.add(gem);
        }
        return ret;
    }

    /**
     * Wipes records, gold, backpack and gems, rebuilds the starting contents, saves, and then
     * reloads so the fields match what was just written. Because save() stores firstRun as true,
     * the following load() does not run initDefaults a second time. Skill levels, guide flags and
     * achievement progress are left as they were.
     */
    public void reset() {
        for (int i = 0; i < records.length; i++) {
            records[i] = 0;
        }
        gold = 0;
        backpack.clear();
        gems.clear();
        initDefaults();
        save();
        load();
    }

    @Override
    public void setSlot(int skillId, int level) {
        skillLevels[skillId] = level;
    }

    /**
     * Stores the state's code; when index is 4 or 6 and both records now hold 3, achievement 2 is
     * set to 1. Example: record 4 already holds 3, and updateRecord(6, a state with code 3)
     * triggers it.
     */
    public void updateRecord(int index, MissionState progress) {
        records[index] = progress.code;
        if (index != 4 && index != 6) return;
        if (getRecord(4) == 3 && getRecord(6) == 3)
            getInstance().setAchievementProgress(2, 1);
    }

    /**
     * A medal whose constellation id is already listed is ignored, so the first instance added for
     * an id is the one kept.
     */
    public void addMedal(ConstellationInstance medalInstance) {
        for (ConstellationInstance mi : medals)
            if (mi.getConstellationId() == medalInstance.getConstellationId()) {
                return;
            }
        medals.add(medalInstance);
    }

    /**
     * PROP and TICKET items stack: if an item with the same template id exists, its overlay count
     * rises by one and e itself is not stored, so e's own overlay count is not added. Any other
     * item, or the first of a stackable template, is appended and flagged favorite.
     */
    public void addBackpackEquipment(EquipmentInstance e) {
        if (e.getType() == EquipmentType.PROP
                || e.getType() == EquipmentType.TICKET) {
            for (EquipmentInstance inst : backpack) {
                if (inst.getTemplateId() == e.getTemplateId()) {
                    inst.setOverlayCount(inst.getOverlayCount() + 1);
                    return;
                }
            }
        }
        e.setFavorite(true);
        backpack.add(e);
    }

    /**
     * Marks the gem locked, appends it, and writes the whole gem list to preferences at once.
     */
    public void addGem(GemSlot gem) {
        gem.setLocked(true);
        gems.add(gem);
        saveGems();
    }

    /**
     * Hands the hero the item in each of slots 0 to 7 and skips empty slots.
     */
    public void collectEquipped(Hero2 hero) {
        for (int i = 0; i < 8; i++) {
            EquipmentInstance eqp = getEquippedItem(i);
            if (eqp != null) {
                hero.addEquipment(eqp);
            }
        }
    }

    public void setShopItems(ArrayList<EquipmentInstance> shopItems) {
        this.shopItems = shopItems;
    }

    public void addSkillScrolls(int...skills) {
        for (int id : skills) {
            addSkillScroll(id);
        }
    }

    /**
     * Finds the step's position by walking values(), which matches its ordinal, the same walk
     * markGuideShown uses; false is returned only when no entry matches, for example for null.
     */
    public boolean isGuideShown(PlayerData.GuideStep step) {
        int index = 0;
        for (PlayerData.GuideStep entry : PlayerData.GuideStep.values()) {
            if (entry == step) {
                return guideShown[index];
            }
            index++;
        }
        return false;
    }

    public ArrayList<ConstellationInstance> getMedals() {
        return medals;
    }

    /**
     * Records only skills whose template is locked, and an id already owned is not added twice.
     */
    public void addSkillScroll(int id) {
        if (SkillRegistry.getTemplate(id).isLocked() && !hasSkillScroll(id)) {
            ownSkillScrolls.add(id);
        }
    }
    public void setSurvivalTopWave(int number){
        this.survivalTopWave = number;
    }

    /**
     * Removes cnt units of template id; if fewer exist, every matching item is removed.
     */
    public void consumeBackpack(int id, int cnt) {
        int del_cnt = 0;
        // Walks from the end so that removing by index does not shift items not yet visited.
        for (int i = backpack.size() - 1; i >= 0; i--) {
            EquipmentInstance eq = backpack.get(i);
            if (eq.getTemplateId() == id) {
                if (eq.getType() == EquipmentType.PROP
                        || eq.getType() == EquipmentType.TICKET) {
                    int cs = eq.getOverlayCount();
                    // Example: cnt 5, with a stack of 3 at the end and a stack of 4 earlier: the
                    // 3-stack is removed (del_cnt 3), then 4 > 2, so the 4-stack drops to 4 - 5 +
                    // 3 = 2 and the method returns.
                    if (cs > cnt - del_cnt) {
                        eq.setOverlayCount(cs - cnt + del_cnt);
                        return;
                    }
                    backpack.remove(i);
                    del_cnt += cs;
                } else {
                    backpack.remove(i);
                    del_cnt++;
                }
                // This also covers a stack equal to what was still needed: it is removed whole and
                // del_cnt reaches cnt.
                if (del_cnt >= cnt)
                    break;
            }
        }
    }

    public enum GuideStep {
        MOVE_AND_ATTACK,
        GO_LEVEL,
        SKILL_POINT,
        GET_EQUIPMENT,
        GET_GEM,
        GET_CONSTALLATION,
        REAWRD_MAP,
        PICK_UP
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal to eq.
     */
    public void removeBackpackEquipment(EquipmentInstance eq) {
        backpack.remove(eq);

    }

    /**
     * A gem in use stays in the list without notice; the change reaches preferences only through
     * saveGems() or save().
     */
    public void removeGem(GemSlot gem) {
        if (!gem.isInUse()) {
            gems.remove(gem);
        }
    }

    /**
     * Clears the active flag on every stored medal before setting it on the given one, so at most
     * one stored medal is active; the argument does not have to be in the list.
     */
    public void activateMedal(ConstellationInstance medal) {
        for (ConstellationInstance medal2 : medals) {
            medal2.setActive(false);
        }
        medal.setActive(true);
    }

    /**
     * Takes an item out of the backpack, as removeBackpackEquipment does: the item sold from the
     * inventory, or an input used up by a fusion.
     */
    public void activateMedal(EquipmentInstance item) {
        removeBackpackEquipment(item);
    }

    /**
     * Builds a fresh SkillInfo for each registered skill id whose stored level is above 0 and
     * gives it that level; every id the registry yields indexes skillLevels, so it must be below
     * 80.
     */
    public void collectConsumables(Hero2 hero) {

        Iterator<Integer> it = SkillRegistry.iterateIds();
        while (it.hasNext()) {
            int id = it.next();
            if (getSlot(id) > 0) {
                SkillInfo s = SkillRegistry.createSkillData(id);
                s.setLevel(getSlot(id));
                hero.addSkill(s);
            }
        }
    }

    /**
     * Sets the flag in memory only; it reaches preferences on the next save().
     */
    public void markGuideShown(PlayerData.GuideStep step) {
        int index = 0;
        for (PlayerData.GuideStep entry : PlayerData.GuideStep.values()) {
            if (entry == step) {
                guideShown[index] = true;
                break;
            }
            index++;
        }
    }

    public int backpackCount() {
        return backpack.size();
    }

    /**
     * Wears eq and returns the item it displaced, or null. For a non-ring, the first worn item of
     * the same type in backpack order is taken off. Rings allow two: the first worn ring found is
     * kept and the second is taken off. Example: rings A and B are worn, with A earlier in the
     * backpack; equipping ring C unequips and returns B. With one ring worn, nothing is displaced.
     */
    public EquipmentInstance equipItem(EquipmentInstance eq) {
        EquipmentInstance retInst = null;
        int ringCount = 0;
        for (EquipmentInstance inst : backpack) {
            if (inst.isEquipped()) {
                if (eq.getType() == EquipmentType.RING
                        && inst.getType() == EquipmentType.RING) {
                    ringCount++;
                    if (ringCount >= 2) {
                        retInst = inst;
                        retInst.setEquipped(false);
                        break;
                    }
                } else if (eq.getType() == inst.getType()) {
                    retInst = inst;
                    retInst.setEquipped(false);
                    break;
                }
            }
        }
        // Also clears the favorite flag that addBackpackEquipment sets on new items.
        eq.setEquipped(true);
        eq.setFavorite(false);
        return retInst;
    }

    /**
     * Stackable PROP and TICKET items add their overlay count, and every other matching item
     * counts as one; for example, a stack of 4 plus two single items of the same id gives 6.
     */
    public int countEquipment(int id) {
        int ret = 0;
        for (EquipmentInstance inst : backpack) {
            if (inst.getTemplateId() == id) {
                if (inst.getType() == EquipmentType.PROP
                        || inst.getType() == EquipmentType.TICKET) {
                    ret += inst.getOverlayCount();
                } else {
                    ret++;
                }
            }
        }
        return ret;
    }

    /**
     * The same achievement check as updateRecord, but it stores a raw value instead of a state
     * code.
     */
    public void setRecordValue(int index, int value) {
        records[index] = value;
        if (index != 4 && index != 6) return;
        if (getRecord(4) == 3 && getRecord(6) == 3)
            getInstance().setAchievementProgress(2, 1);
    }

    public ConstellationInstance getActiveMedal() {
        for (ConstellationInstance medal : medals) {
            if (medal.isActive()) {
                return medal;
            }
        }
        // With no active medal, returns a new constellation 0 that is not added to the list, so
        // changes made to it are not kept.
        return new ConstellationInstance(0);
    }

    public int getAchievementProgress(int index) {
        return achievementProgress[index];
    }

    /**
     * Ids of 0 or less are ignored and leave any running mission as it is; otherwise the id and
     * quantity are stored, record 9 is set to 1, and the records are persisted.
     */
    public void startRandMission(int id, int quantity) {
        if (id > 0) {
            randMissionId = id;
            randMissionQuantity = quantity;
            setRecordValue(9, 1);
            saveRecords();
        }
    }

    /**
     * Counts worn items by template level, keyed by the level as a string, leaving out levels of 0
     * or below; for example, two level-3 items and one level-5 item give {"3"=2, "5"=1}.
     */
    public HashMap<String, Integer> countEquippedLevels() {
        HashMap<String, Integer> lvs = new HashMap<String, Integer>();
        for (int i = 0; i < 8; i++) {
            EquipmentInstance eq = getEquippedItem(i);
            if (eq != null) {
                int lv = eq.getTemplate().getLevel();
                if (lv > 0) {
                    String lvStr = String.valueOf(lv);
                    Integer n = lvs.get(lvStr);
                    lvs.put(lvStr, n == null ? 1 : 1 + n);
                }
            }
        }
        return lvs;
    }

    public EquipmentInstance getBackpackItem(int index) {
        return backpack.get(index);
    }

    /**
     * Stores the value and forwards it to GameApp.host on every call, even when unchanged; it
     * reaches preferences only through save().
     */
    public void setAchievementProgress(int index, int progress) {
        achievementProgress[index] = progress;
        GameApp.host.updateAchievement(index, achievementProgress[index]);
    }

    public int gemCount() {
        return gems.size();
    }

    /**
     * The slot's type comes from Config.slotTypes, and for non-ring slots the first worn item of
     * that type in backpack order wins, so reordering the backpack, as sortBackpack does, can
     * change which ring fills which ring slot; null means the slot is empty.
     */
    public EquipmentInstance getEquippedItem(int index) {
        EquipmentType t = Config.slotTypes[index];
        int ringCount = 0;
        for (EquipmentInstance i : backpack) {
            if (i.isEquipped()) {
                // slots 6 and 7 hold the first and the second equipped ring
                if (t == EquipmentType.RING
                        && i.getType() == EquipmentType.RING) {
                    ringCount++;
                    if (index == 6 && ringCount == 1) {
                        return i;
                    } else if (index == 7 && ringCount == 2) {
                        return i;
                    }
                } else if (t == i.getType()) {
                    return i;
                }
            }
        }
        return null;
    }

    public int getGold() {
        return gold;
    }

    public int getRecord(int i) {
        return records[i];
    }

    public String getHairName() {
        return hairName;
    }

    /**
     * Linear scan; each stored Integer is unboxed for the comparison.
     */
    public boolean hasSkillScroll(int id) {
        for (Integer f : ownSkillScrolls) {
            if (f == id) return true;
        }
        return false;
    }

    /**
     * Every gold change also reports the new total as achievement 5; nothing is written to
     * preferences until saveGold() or save().
     */
    public void setGold(int gold2) {
        this.gold = gold2;
        setAchievementProgress(5, gold);
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    // The names other callers use for the members above.
    public void addSkills(int... skills) {
        addSkillScrolls(skills);
    }

    public void consumeGem(GemSlot gem) {
        removeGem(gem);
    }

    public int getItemCount(int id) {
        return countEquipment(id);
    }

    public void consumeItem(int id, int cnt) {
        consumeBackpack(id, cnt);
    }

    public String getHair() {
        return getHairName();
    }

    public ConstellationInstance getConstellation() {
        return getActiveMedal();
    }

    public EquipmentInstance getEquipped(int index) {
        return getEquippedItem(index);
    }

    public int getLevel() {
        return getMaxLevel();
    }

    public EquipmentInstance getItem(int index) {
        return getBackpackItem(index);
    }

    public int getItemCount() {
        return backpackCount();
    }

    public void addItem(EquipmentInstance e) {
        addBackpackEquipment(e);
    }

    public int getCoins() {
        return getGold();
    }

    /** Sets the gold to what is left after spending (the caller passes the new total). */
    public void spendCoins(int gold) {
        setGold(gold);
    }

    /** After an item is added: puts the backpack back in order. */
    public void refreshStats() {
        sortBackpack();
    }

    public void addBackpackGem(GemSlot gem) {
        addGem(gem);
    }

    public ArrayList<Integer> getSkillScrolls() {
        return ownSkillScrolls;
    }

    /**
     * Enables only the first disabled medal with that id and counts one unlock toward achievement
     * 8; an already enabled or unknown id changes nothing.
     */
    public void activateMedalById(int medalId) {
        for (ConstellationInstance medal : medals) {
            if (medal.getConstellationId() == medalId && !medal.isEnabled()) {
                medal.setEnabled(true);
                setAchievementProgress(8, getAchievementProgress(8) + 1);
                return;
            }
        }
    }

    /**
     * Builds one entry line per stored preference, with each value turned to text by
     * String.valueOf, in the order of the map that prefs.get() returns.
     */
    public String dumpPrefsXml() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : prefs.get()
                .entrySet()) {
            Object key = e.getKey();
            Object value = e.getValue();
            sb.append("<entry key=\"");
            sb.append(key);
            sb.append("\">");
            sb.append(String.valueOf(value));
            sb.append("</entry>\n");
        }
        return sb.toString();
    }

    public int getRandMissionId() {
        return randMissionId;
    }

    public int getRandMissionQuantity() {
        return randMissionQuantity;
    }

    public ArrayList<EquipmentInstance> getShopItemList() {
        return shopItems;
    }

    public int getSurvivalTopWave() {
        return survivalTopWave;
    }

    /**
     * Returns a new list of the enabled medals that shares the medal objects with the stored list.
     */
    public ArrayList<ConstellationInstance> getUnlockedMedals() {
        ArrayList<ConstellationInstance> medals2 = new ArrayList<ConstellationInstance>();
        for (ConstellationInstance medal : medals) {
            if (medal.isEnabled()) {
                medals2.add(medal);
            }
        }
        return medals2;
    }

    /**
     * Reads the settings first, then rebuilds gems, backpack and shop items from their count keys,
     * then skill levels, medals, scrolls, records, guide flags and achievement progress. The gem,
     * backpack and shop lists are replaced by new objects, so references taken before a load still
     * point at the old contents.
     */
    public void load() {

        saveTime = prefs.getLong("saveTime", 0);
        ipPort = prefs.getString("ipportStr", "127.0.0.1:9882");
        rewardTimestamp = prefs.getLong("rewardTimestap", 0);
        adUnlockTime = prefs.getLong("adUnlockTime", 0);
        touchPadOffset = prefs.getFloat("touchPadOffset", 0);
        touchPadScale = prefs.getFloat("touchPadScale", 0);
        soundOn = prefs.getBoolean("sound", true);
        musicOn = prefs.getBoolean("musicOn", true);
        fullScreen = prefs.getBoolean("fullScreen", false);
        languageId = prefs.getInteger("languageId", 1);
        // Defaults differ by platform: resolution id 1 and autoLockEnemy off on desktop,
        // resolution id 0 and autoLockEnemy on elsewhere.
        resolutionId = prefs.getInteger("resolutionId", GameApp.host.isDesktop() ? 1 : 0);
        violenceId = prefs.getInteger("violenceId", 2);
        difficulty = Difficulty.fromLevel(prefs.getInteger("difficulty",
                Config.defaultDifficulty.level));
        hairName = prefs.getString("hairName", Config.randomHairName());
        gold = prefs.getInteger("gold", 0);
        useBox2dLight = prefs.getBoolean("useBox2dLight", true);
        joyVibration = prefs.getBoolean("joyVibration", true);
        shopFreshTimes = prefs.getInteger("shopFreshTimes", 0);
        touchPadLock = prefs.getBoolean("touchPadLock", false);
        rewardWatchCount = prefs.getInteger("rewardWatchCount", 0);
        autoLockEnemy = prefs.getBoolean("autoLockEnemy", !GameApp.host.isDesktop());
        remindRate = prefs.getBoolean("remindRate", false);
        rankName = prefs.getString("rankName", "");
        rankPwd = prefs.getString("rankPwd", "");
        rankScore = prefs.getInteger("rankScore", 0);
        randMissionId = prefs.getInteger("randPropMissionId", 0);
        randMissionQuantity = prefs.getInteger("randPropMissionQuantity", 0);

        Config.vsync = useBox2dLight;
        int gemCounts = prefs.getInteger("gemCounts", 0);
        gems = new ArrayList<GemSlot>();
        for (int i = 0; i < gemCounts; i++) {
            GemSlot gem = new GemSlot();
            gem.load(prefs, i);
            gems.add(gem);
        }

        int backpackEquipmentCounts = prefs.getInteger("backpackEquipmentCounts", 0);

        backpack = new ArrayList<EquipmentInstance>();
        for (int i = 0; i < backpackEquipmentCounts; i++) {
            EquipmentInstance eq = new EquipmentInstance();
            eq.loadFrom(prefs, "bp_", i);
            backpack.add(eq);
        }

        int shopEquipmentCounts = prefs.getInteger("shopEquipmentCounts", 0);

        shopItems = new ArrayList<EquipmentInstance>();

        for (int i = 0; i < shopEquipmentCounts; i++) {
            EquipmentInstance eq = new EquipmentInstance();
            eq.loadFrom(prefs, "sp_", i);
            shopItems.add(eq);
        }

        maxLevel = prefs.getInteger("maxLevel", 20);
        for (int i = 0; i < 80; i++) {
            skillLevels[i] = prefs.getInteger("skillsLevel" + i, 0);
        }

        survivalTopWave = prefs.getInteger("survivalTopWave", 0);
        // A medal becomes active when its id equals the stored active id; with no stored value,
        // only a medal with id 0 would match.
        int activeMedalId = prefs.getInteger("consMedalActive", 0);
        int medalCount = prefs.getInteger("consMedalCount", 0);
        medals.clear();
        for (int i = 0; i < medalCount; i++) {
            int id = prefs.getInteger("consMedalId" + i, 0);
            ConstellationInstance mi = new ConstellationInstance(id);
            mi.setActive(activeMedalId == id);
            mi.setExperience(prefs.getInteger("consMedalExp" + i, 0));
            mi.setEnabled(prefs.getBoolean("consMedal" + i + "unlock", false));
            int scnt = prefs.getInteger("consMedal" + i + "SkillCount", 0);
            for (int j = 0; j < scnt; j++) {
                mi.addSkill(prefs.getInteger("consMedal" + i + "SkillId" + j, 0));
            }
            medals.add(mi);
        }
        ownSkillScrolls.clear();
        // Duplicate stored ids are skipped while reading.
        int ownSkillScrollCount = prefs.getInteger("ownSkillScrollCount", 0);
        for (int i = 0; i < ownSkillScrollCount; i++) {
            int id = prefs.getInteger("ownSkillScroll" + i, 0);
            if (!ownSkillScrolls.contains(id))
                ownSkillScrolls.add(id);
        }
        for (int i = 0; i < records.length; i++) {
            records[i] = prefs.getInteger("record" + i, 0);
        }
        int n = GuideStep.values().length;
        for (int i = 0; i < n; i++) {
            guideShown[i] = prefs.getBoolean("guideShown" + i, false);
        }
        int achl = Config.layout.length;
        for (int i = 0; i < achl; i++) {
            achievementProgress[i] = prefs.getInteger("achivementsProgress"
                    + i, 0);
        }
        // save() writes firstRun as true, so starting contents are added only until the first
        // save; medals and scrolls are cleared first, but starting items and gems are added to
        // whatever backpack and gems were just read.
        boolean firstRun = prefs.getBoolean("firstRun", false);
        if (!firstRun) {
            initDefaults();
        }
        String ver = prefs.getString("version");
        // saves written by v0.75 receive 30 items of template 70
        if (!ver.equals(Config.version) && ver.equals("v0.75")) {
            for (int i = 0; i < 30; i++) {
                addBackpackEquipment(EquipmentRegistry.createEquipment(70));
            }
        }
    }

    /**
     * Takes randMissionQuantity units of template randMissionId from the backpack; nothing is
     * saved here and the mission fields stay set.
     */
    public void restartRandMission() {
        consumeBackpack(randMissionId, randMissionQuantity);
    }

    /**
     * Clears levels in memory only; the stored values stay until the next save().
     */
    public void clearSkillLevels() {
        for (int i = 0; i < 80; i++) {
            skillLevels[i] = 0;
        }
    }

    /**
     * Rebuilds the backpack as a new list in three groups: worn items in their current order, then
     * unworn non-stackable items sorted by natural order, then the remaining PROP and TICKET items
     * in their current order. The incl flags place each item exactly once. Example: [potion, worn
     * sword, ring] becomes [worn sword, ring, potion].
     */
    public void sortBackpack() {
        ArrayList<EquipmentInstance> dup = backpack;
        int cs = backpack.size();
        backpack = new ArrayList<EquipmentInstance>();
        boolean[] incl = new boolean[cs];
        for (int i = 0; i < cs; i++) {
            EquipmentInstance inst = dup.get(i);
            if (!incl[i] && inst.isEquipped()) {
                incl[i] = true;
                backpack.add(inst);
            }
        }
        ArrayList<EquipmentInstance> sort2 = new ArrayList<EquipmentInstance>();
        for (int i = 0; i < cs; i++) {
            EquipmentInstance inst = dup.get(i);
            if (!incl[i] && inst.getType() != EquipmentType.PROP
                    && inst.getType() != EquipmentType.TICKET) {
                incl[i] = true;
                sort2.add(inst);
            }
        }
        Collections.sort(sort2);
        for (EquipmentInstance e : sort2) {
            backpack.add(e);
        }
        for (int i = 0; i < cs; i++) {
            EquipmentInstance inst = dup.get(i);
            if (!incl[i]) {
                incl[i] = true;
                backpack.add(inst);
            }
        }
    }

    /**
     * Writes the settings and shop items and flushes, then the backpack, medals, scrolls, gems and
     * records each write and flush on their own; difficulty and shopItems must be set, so load()
     * has to run first.
     */
    public void save() {
        prefs.putString("version", Config.version);
        prefs.putLong("rewardTimestap", rewardTimestamp);
        prefs.putLong("adUnlockTime", adUnlockTime);
        prefs.putBoolean("sound", soundOn);
        prefs.putString("ipportStr", ipPort);
        prefs.putBoolean("musicOn", musicOn);
        prefs.putBoolean("fullScreen", fullScreen);
        prefs.putInteger("languageId", languageId);
        prefs.putInteger("resolutionId", resolutionId);
        prefs.putInteger("violenceId", violenceId);
        prefs.putInteger("difficulty", difficulty.level);
        prefs.putString("hairName", hairName);
        prefs.putInteger("gold", gold);
        prefs.putBoolean("useBox2dLight", useBox2dLight);
        prefs.putBoolean("joyVibration", joyVibration);
        prefs.putInteger("randPropMissionId", randMissionId);
        prefs.putInteger("randPropMissionQuantity", randMissionQuantity);
        // saveTime is refreshed in memory as well as in preferences.
        saveTime = System.currentTimeMillis();
        prefs.putLong("saveTime", saveTime);
        prefs.putFloat("touchPadOffset", touchPadOffset);
        prefs.putFloat("touchPadScale", touchPadScale);
        prefs.putInteger("shopFreshTimes", shopFreshTimes);
        prefs.putBoolean("touchPadLock", touchPadLock);
        prefs.putInteger("rewardWatchCount", rewardWatchCount);
        prefs.putBoolean("autoLockEnemy", autoLockEnemy);
        prefs.putBoolean("remindRate", remindRate);
        prefs.putString("rankName", rankName);
        prefs.putString("rankPwd", rankPwd);
        prefs.putInteger("rankScore", rankScore);

        prefs.putInteger("shopEquipmentCounts", shopItems.size());
        for (int i = 0; i < shopItems.size(); i++) {
            EquipmentInstance eq = shopItems.get(i);
            eq.saveTo(prefs, "sp_", i);
        }
        prefs.putInteger("survivalTopWave", survivalTopWave);
        prefs.putInteger("maxLevel", maxLevel);

        for (int i = 0; i < 80; i++) {
            prefs.putInteger("skillsLevel" + i, skillLevels[i]);
        }
        // Marks the store as set up, so a later load() skips initDefaults.
        prefs.putBoolean("firstRun", true);
        int n = GuideStep.values().length;
        for (int i = 0; i < n; i++) {
            prefs.putBoolean("guideShown" + i, guideShown[i]);
        }
        int achl = Config.layout.length;
        for (int i = 0; i < achl; i++) {
            prefs.putInteger("achivementsProgress" + i, achievementProgress[i]);
        }
        prefs.flush();
        saveBackpack();
        saveMedals();
        saveSkillScrolls();
        saveGems();
        saveRecords();
    }

    /**
     * Writes each medal's id, experience, unlock flag and skill ids under its list index.
     */
    public void saveMedals() {
        prefs.putInteger("consMedalCount", medals.size());
        for (int i = 0; i < medals.size(); i++) {
            ConstellationInstance m = medals.get(i);
            prefs.putInteger("consMedalId" + i, m.getConstellationId());
            prefs.putInteger("consMedalExp" + i, m.getExperience());
            prefs.putBoolean("consMedal" + i + "unlock", m.isEnabled());
            // The active id key is written only when some medal is active, so otherwise the value
            // from an earlier save stays.
            if (m.isActive()) {
                prefs.putInteger("consMedalActive", m.getConstellationId());
            }
            prefs.putInteger("consMedal" + i + "SkillCount", m.getSkillCount());
            for (int j = 0; j < m.getSkillCount(); j++) {
                prefs.putInteger("consMedal" + i + "SkillId" + j, m.getSkill(j));
            }
        }
        prefs.flush();
    }

    /**
     * Each item writes its own keys under the bp_ prefix and its index, and load() reads them back
     * with the same prefix.
     */
    public void saveBackpack() {
        prefs.putInteger("backpackEquipmentCounts", backpack.size());
        for (int i = 0; i < backpack.size(); i++) {
            EquipmentInstance eq = backpack.get(i);
            eq.saveTo(prefs, "bp_", i);
        }
        prefs.flush();
    }

    /**
     * Runs from addGem for every added gem as well as from save().
     */
    public void saveGems() {
        prefs.putInteger("gemCounts", gems.size());
        for (int i = 0; i < gems.size(); i++) {
            GemSlot gem = gems.get(i);
            gem.save(prefs, i);
        }
        prefs.flush();
    }

    /**
     * Writes and flushes only the gold key, for gold changes made outside a full save.
     */
    public void saveGold() {
        prefs.putInteger("gold", gold);
        prefs.flush();
    }
}
