/*
 * Keeps a hero's level-based stats and two resource pools (health and the currentHp pool) and
 * rebuilds them from four stat sources: the constellation, the equipment suit stats, the skill
 * stats and the gem set bonuses held in aiStats. recalcStats merges the four into totalStats and
 * keeps each pool at the same fraction of its maximum. refreshEquipment, recomputeStats,
 * checkSkillTriggers, upgradeSkill and tryLearnSkill each update a source, call recalcStats, and
 * pass the source's entries to applyEffects, which creates buffs on the owner. Most derived
 * getters add a base formula, the totalStats value and the matching getStats() value. The first
 * tick runs the one-time rebuild, and later ticks add regeneration every quarter second.
 */
package app.entity;

import com.badlogic.gdx.Gdx;
import app.effect.Geometry;
import app.core.TextDb;
import ui.reward.RewardType;
import game.buff.BaseBuff;
import game.buff.BuffFactory;
import app.constellation.ConstellationInstance;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentPiece;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentType;
import app.input.Input;
import app.skill.Skill;
import app.skill.SkillDefinition;
import app.skill.SkillFactory;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;

import java.util.ArrayList;

/** Hero attributes derived from level, constellation, equipment and skills. */
public class Hero2 extends Attributes {

    /**
     * Second pool, capped at getMaxHp by setCurrentHp and refilled by getMpRegen in tick.
     */
    private float currentHp;
    /**
     * Seconds since the last regeneration step in tick; it goes back to zero once it reaches 0.25.
     */
    private float updateTimer;
    /**
     * Experience toward the next level, already scaled by getExpRate; the constellation keeps the
     * unscaled running total.
     */
    private int exp;
    /**
     * False until the first tick runs the one-time rebuild; clearEquipment sets it back to false
     * so the next tick rebuilds again.
     */
    private boolean initialized;
    private boolean hasWeapon;
    /**
     * Base values come from initBaseStats as getKind() times a constellation growth; getAttack,
     * getDefense and getVitality add totalStats on top of them.
     */
    private int baseAttack;
    private int baseDefense;
    private int baseHp;
    private ConstellationInstance heroData;
    /**
     * Skill level by skill id; a slot of 0 marks a skill not yet learned, and upgradeSkill and
     * tryLearnSkill use that to add a skill to the list only once.
     */
    private SlotAccess skillManager;
    private ArrayList<EquipmentInstance> equipments;
    private ArrayList<SkillInfo> skills;
    /**
     * Merged result of the four sources, replaced as a whole by recalcStats; every derived getter
     * reads it, so it lags behind any source changed without a recalcStats call.
     */
    private LayoutStyle totalStats;
    private LayoutStyle equipmentStats;
    private LayoutStyle skillStats;
    /**
     * Sum of the gem set bonuses of the current equipment, rebuilt by recomputeStats.
     */
    private LayoutStyle aiStats;
    private int skillPoints;

    /**
     * Uses a fresh AttributeTable as the skill-level store.
     */
    public Hero2(int level, ConstellationInstance data) {
        this(level, data, new AttributeTable());
    }

    /**
     * initBaseStats must run before the pools are filled, because getMaxHealth and getMaxHp read
     * the base stats through getVitality and getDefense. Both pools start full, and setCurrentHp
     * replaces the 20.0F right away.
     */
    public Hero2(int level, ConstellationInstance data, SlotAccess table) {
        super(level);
        currentHp = 20.0F;
        exp = 0;
        heroData = data;
        skillManager = table;
        equipments = new ArrayList<>();
        skills = new ArrayList<>();
        totalStats = new LayoutStyle();
        equipmentStats = new EquipmentPiece();
        skillStats = new SkillInfo(new SkillDefinition());
        aiStats = new LayoutStyle();
        skillPoints = 0;
        initBaseStats();
        setHealth(getMaxHealth());
        setCurrentHp(getMaxHp());
    }

    /**
     * Creates one buff per entry through BuffFactory, tags it with source and applies it with
     * applyModifier. Entries for which the factory returns null are skipped. For SKILL the buff
     * level is the level argument; for other sources it is the entry's count, so the 0 that
     * equipment callers pass has no effect.
     */
    private void applyEffects(LayoutStyle stats, BaseBuff.BuffSource source, int level) {
        ArrayList<LayoutStyle.Entry> vars = stats.getEntries();

        if (vars.size() > 0) {
            for (LayoutStyle.Entry item : vars) {
                int buffLevel = source == BaseBuff.BuffSource.SKILL ? level : item.count;
                BaseBuff buff = BuffFactory.create(getOwner(), item.name, buffLevel);

                if (buff != null) {
                    buff.setSource(source);
                    applyModifier(buff);
                }
            }
        }
    }

    /**
     * Both fill ratios are read before totalStats is replaced, so the pools stay proportional when
     * their maxima change: health 50 of 100 gives 0.5, and a new maximum of 120 puts health at 60.
     */
    private void recalcStats() {
        float hpPct = getHealth() / getMaxHealth();
        float mpPct = getCurrentHp() / getMaxHp();
        totalStats = StatHelper.sum(heroData.getConstellation(), equipmentStats, skillStats, aiStats);
        setHealth(getMaxHealth() * hpPct);
        setCurrentHp(getMaxHp() * mpPct);
    }

    /**
     * With getKind() 3 and a strength growth of 4, baseHp is 12; attack follows agility growth and
     * defense follows intelligence growth.
     */
    private void initBaseStats() {
        baseHp = getKind() * heroData.getStrengthGrowth();
        baseAttack = getKind() * heroData.getAgilityGrowth();
        baseDefense = getKind() * heroData.getIntelligenceGrowth();
    }

    /**
     * Null slots in the equipment list are skipped. Each gem set bonus is both turned into
     * EQUIPMENT buffs (level taken from each entry's count) and summed into aiStats before the
     * merge.
     */
    public void recomputeStats() {
        ArrayList<LayoutStyle> gemStats = new ArrayList<>();

        for (EquipmentInstance item : equipments) {
            if (item == null) continue;
            LayoutStyle tier = item.getGemSetBonus(getKind());

            if (tier != null) {
                gemStats.add(tier);
                applyEffects(tier, BaseBuff.BuffSource.EQUIPMENT, 0);
            }
        }

        aiStats = StatHelper.sumList(gemStats);
        recalcStats();
    }

    /**
     * Activates each listed skill that is not yet active and whose order is at most getKind(). The
     * active flag makes this run once per skill until resetState clears it, while the selected
     * flag keeps a skill's stats from being added to skillStats twice.
     */
    public void checkSkillTriggers() {
        for (SkillInfo info : skills) {
            if (!info.isActive() && info.getOrder() <= getKind()) {
                // getOwner() must be a Hero here, since the cast throws otherwise; an owner is
                // needed for any skill that is due.
                Hero owner = (Hero) getOwner();
                int id = info.getId();
                int level = skillManager.getSlot(id);

                if (owner.side == Creature.Faction.PLAYER) {
                    owner.getStage().logEvent(RewardType.SKILL, id, String.valueOf(level));
                }

                // Locked skills become a Skill effect on the owner instead of adding stats; for
                // the player the skill slots are then rebuilt.
                if (info.isLocked()) {
                    Skill effect = SkillFactory.create(owner, id);

                    if (effect != null) {
                        owner.addEffect(effect);
                    }

                    if (owner.side == Creature.Faction.PLAYER) {
                        owner.getStage().rebuildSkillSlots();
                    }
                } else if (!info.isSelected()) {
                    skillStats = StatHelper.addSkillStats(skillStats, info);
                    recalcStats();
                    info.setSelected(true);
                }

                // Buffs use the skill's current slot level from the skill manager, so a skill
                // loaded at level 3 gets level-3 buffs.
                applyEffects(info, BaseBuff.BuffSource.SKILL, level);
                info.setActive(true);
            }
        }
    }

    /**
     * Suit stats are rebuilt from the whole list, and each non-null item's piece entries become
     * EQUIPMENT buffs.
     */
    public void refreshEquipment() {
        equipmentStats = EquipmentRegistry.buildSuitStats(equipments);

        for (EquipmentInstance item : equipments) {
            if (item != null) {
                applyEffects(item.getPiece(), BaseBuff.BuffSource.EQUIPMENT, 0);
            }
        }

        // Constellation entries are applied as SKILL buffs at level 1, and only once an owner is
        // attached.
        if (getOwner() != null) {
            applyEffects(getHeroData().getConstellation(), BaseBuff.BuffSource.SKILL, 1);
        }

        recalcStats();
    }

    /**
     * Only the list and flags are reset; equipmentStats keeps its old value until the next tick
     * sees initialized false and calls refreshEquipment.
     */
    public void clearEquipment() {
        equipments.clear();
        hasWeapon = false;
        initialized = false;
    }

    /**
     * Weighted sum of the derived stats plus a bonus per equipment entry. Scale counts only its
     * excess over 1, so a scale of 1.2 adds 20, and an attack speed of 1.25 adds 62.5 before the
     * running total is cut back to an int.
     */
    public int getCombatPower() {
        // Each weighted term is truncated to an int as it is added
        int val = 0;
        val += getExtraCount() * 3;
        val += getMinRange() * 2;
        val += getMaxRange() * 3;
        val += getDamage() * 15.0F;
        val += getAttackSpeed() * 50.0F;
        val += getCritRate() * 80.0F;
        val += getCritMultiple() * 20.0F;
        val += getMaxHealth() / 3 + getMaxHp() / 5;
        val += getCrit() * 40.0F;
        val += getPierce() * 15.0F;
        val += getDodge() * 100.0F;
        val += getAttackRange() * 5.0F;
        val += getShield() * 10.0F;
        val += getRegen() * 40.0F;
        val += (getScale() - 1.0F) * 100.0F;
        val += getSpellPower() * 25.0F;
        val += getSpellRate() * 30.0F;
        val += getKnockback() * 40.0F;
        val += getCooldown() * 100.0F;
        val += getReduceCd() * 40.0F;

        // Each entry on a piece is worth 20, so an item with 3 entries adds 60.
        for (EquipmentInstance eq : equipments) {
            if (eq != null) {
                val += eq.getPiece().getEntries().size() * 20;
            }
        }

        return val;
    }

    /**
     * Clearing the active flags lets the next checkSkillTriggers re-apply every due skill's buffs
     * after all buffs are queued for removal. tick(0.0F) then passes zero to the parent tick at
     * once.
     */
    public void resetState() {
        for (SkillInfo skill : skills) {
            skill.setActive(false);
        }

        queueAllRemoval();
        tick(0.0F);
    }

    public int getAttack() {
        return baseAttack + totalStats.getMinHeight();
    }

    /**
     * Builds one line per stat with localized labels from TextDb. The label keys do not match the
     * getter names (RUN_SPEED shows getDamage, MAGIC_ATTACK shows getScale), so change a label and
     * its getter together.
     */
    public String describeStats() {
        StringBuffer buf = new StringBuffer();
        buf.append(TextDb.getText("HP"));
        buf.append(" ");
        buf.append((int) getHealth());
        buf.append("/");
        buf.append(getMaxHealth());
        buf.append("  ");
        float regen = getHpRegen();

        // The regen text gets an explicit plus sign only when it is positive, and it is left out
        // entirely when regen is exactly zero.
        if (regen > 0.0F) {
            buf.append("+");
        }

        if (regen != 0.0F) {
            buf.append(Geometry.formatRate(getHpRegen()));
            buf.append("/s");
        }

        buf.append("\n");
        buf.append(TextDb.getText("MP"));
        buf.append(" ");
        buf.append((int) getCurrentHp());
        buf.append("/");
        buf.append(getMaxHp());
        buf.append("  ");
        // The MP line always shows a plus sign, since getMpRegen has a 0.4 base.
        buf.append("+");
        buf.append(Geometry.formatRate(getMpRegen()));
        buf.append("/s\n");
        buf.append(TextDb.getText("SHEILD"));
        buf.append(":");
        buf.append(getExtraCount());
        buf.append("\n");
        buf.append(TextDb.getText("PHYSICAL_ATTACK"));
        buf.append(":");
        buf.append(getMinRange());
        buf.append("~");
        buf.append(getMaxRange());
        buf.append("\n");
        buf.append(TextDb.getText("ATTACK_SPEED"));
        buf.append(":");
        buf.append(Geometry.formatValue(getAttackSpeed(), false));
        buf.append("\n");
        buf.append(TextDb.getText("CRIT_RATE"));
        buf.append(":");
        buf.append(Geometry.formatValue(getCritRate(), true));
        buf.append("\n");
        buf.append(TextDb.getText("CRIT_MULTIPLE"));
        buf.append(":");
        buf.append(Geometry.formatValue(getCritMultiple(), false));
        buf.append("\n");
        buf.append(TextDb.getText("RUN_SPEED"));
        buf.append(":");
        buf.append(Geometry.formatValue(getDamage(), false));
        buf.append("\n");
        buf.append(TextDb.getText("MAGIC_ATTACK"));
        buf.append(":");
        buf.append(Geometry.formatValue(getScale(), false));
        buf.append("\n");
        buf.append(TextDb.getText("MAGIC_RESISTANCE"));
        buf.append(":");
        buf.append(Geometry.formatValue(getRegen(), true));
        buf.append("\n");
        buf.append(TextDb.getText("DODGE"));
        buf.append(":");
        buf.append(Geometry.formatValue(getDodge(), true));
        buf.append("\n");
        buf.append(TextDb.getText("DRAIN_LIFE"));
        buf.append(":");
        buf.append(Geometry.formatValue(getPierce(), true));
        buf.append("\n");

        // The remaining stats are listed only when they differ from their base value: 0 for most
        // of them, 1 for shield and exp rate.
        if (getCrit() != 0.0F) {
            buf.append(TextDb.getText("DAMAGE_REFLEX"));
            buf.append(":");
            buf.append(Geometry.formatValue(getCrit(), true));
            buf.append("\n");
        }

        if (getShield() != 1.0F) {
            buf.append(TextDb.getText("BEAK_BACK"));
            buf.append(":");
            buf.append(Geometry.formatValue(getShield(), false));
            buf.append("\n");
        }

        if (getSpellPower() != 0.0F) {
            buf.append(TextDb.getText("DIZZY"));
            buf.append(":");
            buf.append(Geometry.formatValue(getSpellPower(), true));
            buf.append("\n");
        }

        if (getSpellRate() != 0.0F) {
            buf.append(TextDb.getText("DIZZY_RESISTANCE"));
            buf.append(":");
            buf.append(Geometry.formatValue(getSpellRate(), true));
            buf.append("\n");
        }

        if (getKnockback() != 0.0F) {
            buf.append(TextDb.getText("IGNORE_SHEID_RATE"));
            buf.append(":");
            buf.append(Geometry.formatValue(getKnockback(), true));
            buf.append("\n");
        }

        if (getCooldown() != 0.0F) {
            buf.append(TextDb.getText("ACCURACY"));
            buf.append(":");
            buf.append(Geometry.formatValue(getCooldown(), true));
            buf.append("\n");
        }

        if (getReduceCd() != 0.0F) {
            buf.append(TextDb.getText("REDUCE_CD"));
            buf.append(":");
            buf.append(Geometry.formatValue(getReduceCd(), true));
            buf.append("\n");
        }

        if (getExpRate() != 1.0F) {
            buf.append(TextDb.getText("EXP"));
            buf.append(":");
            buf.append(Geometry.formatValue(getExpRate(), true));
            buf.append("\n");
        }

        return buf.toString();
    }

    public ConstellationInstance getHeroData() {
        return heroData;
    }

    /**
     * Attack 40 gives 40/80 + 1.2 = 1.7 before the extras are added.
     */
    public float getCritMultiple() {
        return (float) getAttack() / 80.0F
                + 1.2F
                + totalStats.getMarginRight()
                + getStats().getMarginRight();
    }

    /**
     * Attack 40 gives 40/400 + 0.03 = 0.13 before the extras are added.
     */
    public float getCritRate() {
        return (float) getAttack() / 400.0F
                + 0.03F
                + totalStats.getMarginBottom()
                + getStats().getMarginBottom();
    }

    public ArrayList<EquipmentInstance> getEquipments() {
        return equipments;
    }

    /**
     * Base rate is 1, so addExp with amount 10 and an extra 0.5 adds 15 to exp.
     */
    public float getExpRate() {
        return totalStats.getHGap() + 1.0F + getStats().getHGap();
    }

    /**
     * Fraction of the current level's requirement, from 0 up to just below 1 after a level-up.
     */
    public float getExpRatio() {
        return (float) exp / (float) getExpToNextLevel();
    }

    public float getHpRatio() {
        return getHealth() / getMaxHealth();
    }

    public float getHpRegen() {
        return totalStats.getGapY() + getStats().getGapY();
    }

    @Override
    public float getCooldown() {
        return totalStats.getCooldown() + getStats().getCooldown();
    }

    /**
     * Built on getMinRange, so the maximum never falls below the minimum unless the extras are
     * negative.
     */
    @Override
    public int getMaxRange() {
        return getMinRange() + totalStats.getMaxRange() + getStats().getMaxRange();
    }

    /**
     * Integer divisions: vitality 12 and attack 9 give 12/5 + 2 + 9/2 = 2 + 2 + 4 = 8 before the
     * extras.
     */
    @Override
    public int getMinRange() {
        return getVitality() / 5
                + 2
                + getAttack() / 2
                + totalStats.getMinRange()
                + getStats().getMinRange();
    }

    /**
     * Base stats follow the new level at once, but totalStats and the pools wait for the next
     * recalcStats.
     */
    @Override
    public void setKind(int level) {
        super.setKind(level);
        initBaseStats();
    }

    public int getDefense() {
        return baseDefense + totalStats.getMaxHeight();
    }

    /**
     * With no extras the range is (0 + 1) * 2.75 = 2.75.
     */
    @Override
    public float getAttackRange() {
        return (totalStats.getAttackRange() + 1.0F + getStats().getAttackRange()) * 2.75F;
    }

    @Override
    public float getAttackSpeed() {
        return (float) getAttack() / 240.0F
                + 1.0F
                + totalStats.getAttackSpeed()
                + getStats().getAttackSpeed();
    }

    @Override
    public float getShield() {
        return totalStats.getShield() + 1.0F + getStats().getShield();
    }

    /**
     * exp gains the scaled amount cut to an int. A call raises the level at most once; any excess
     * stays in exp for the next call.
     */
    public void addExp(int amount) {
        heroData.setExperience(heroData.getExperience() + amount);
        exp += (float) amount * getExpRate();

        // At level 1 the requirement is 6: exp 15 leaves 9 and the level becomes 2, which needs
        // 11.
        if (exp >= getExpToNextLevel()) {
            // Ratios are captured before the level rises so both pools keep their fill after the
            // new maxima apply.
            float hpPct = getHealth() / getMaxHealth();
            float mpPct = getCurrentHp() / getMaxHp();
            exp -= getExpToNextLevel();
            setKind(getKind() + 1);
            skillPoints += 1;
            initBaseStats();

            if (getOwner().side == Creature.Faction.PLAYER) {
                getOwner().getStage().toggleSkillPanel();
            }

            // The new level may make further skills due, and their buffs and stats are applied
            // before the gem bonuses and pools are refreshed.
            checkSkillTriggers();
            recomputeStats();
            setHealth(getMaxHealth() * hpPct);
            setCurrentHp(getMaxHp() * mpPct);

            if (getOwner() != null) {
                Hero owner = (Hero) getOwner();
                owner.stopUpdateEffect();

                if (owner.side == Creature.Faction.PLAYER) {
                    Input.setVibration(40000, 1.0F);
                }
            }
        }
    }

    public void setSkillPoints(int count) {
        skillPoints = count;
    }

    /**
     * Level L needs L*L + 2*(L-1) + 5: level 1 needs 6 and level 3 needs 18.
     */
    public int getExpToNextLevel() {
        int level = getKind();
        return level * level + (level - 1) * 2 + 5;
    }

    /**
     * Level 2 with defense 3 gives 4 + 14 + 12 = 30 before the extras.
     */
    public int getMaxHp() {
        return getKind() * 2
                + 14
                + getDefense() * 4
                + totalStats.getDepth()
                + getStats().getDepth();
    }

    public float getCurrentHp() {
        return currentHp;
    }

    public float getHpPercent() {
        return currentHp / getMaxHp();
    }

    /**
     * Defense 19 gives 19/38 + 0.4 = 0.9 per second.
     */
    public float getMpRegen() {
        return (float) getDefense() / 38.0F
                + 0.4F
                + totalStats.getStretch()
                + getStats().getStretch();
    }

    public float getReduceCd() {
        return totalStats.getFixedWidth() + getStats().getFixedWidth();
    }

    /**
     * Three per level: level 4 gives 12.
     */
    @Override
    public int getKindBonus() {
        return getKind() * 3;
    }

    public SlotAccess getSkillManager() {
        return skillManager;
    }

    public ArrayList<SkillInfo> getSkills() {
        return skills;
    }

    /**
     * Raises a skill by one level. skillPoints is decremented only while positive, so it never
     * goes below zero. Stats are added on every call, but the info is listed, selected and
     * activated only when the slot was 0, so checkSkillTriggers never treats it again.
     */
    public void upgradeSkill(int id, boolean decrementPoints) {
        if (skillPoints > 0) {
            skillPoints--;
        }

        Hero owner = (Hero) getOwner();
        int level = skillManager.getSlot(id);
        SkillInfo info = SkillRegistry.createSkillData(id);
        // A fresh SkillInfo is made each call; its stats are added on top of those from earlier
        // levels.
        skillStats = StatHelper.addSkillStats(skillStats, info);
        recalcStats();
        skillManager.setSlot(id, level + 1);

        // Level 0 means first learning: only then can a locked skill create its effect.
        if (level == 0) {
            if (info.isLocked()) {
                Skill effect = SkillFactory.create(owner, id);

                if (effect != null) {
                    owner.addEffect(effect);
                }

                if (owner.side == Creature.Faction.PLAYER) {
                    owner.getStage().rebuildSkillSlots();
                }
            }

            skills.add(info);
            info.setSelected(true);
            info.setActive(true);
        }

        applyEffects(info, BaseBuff.BuffSource.SKILL, level + 1);

        if (owner.side == Creature.Faction.PLAYER) {
            owner.getStage().logEvent(RewardType.SKILL, id, String.valueOf(level + 1));
        }
    }

    /**
     * Stats are not rebuilt here; refreshEquipment or the first tick picks up the new item. Only
     * an item of type WEAPON changes hasWeapon, and a later weapon overrides an earlier one.
     */
    public void addEquipment(EquipmentInstance instance) {
        equipments.add(instance);

        if (instance.getType() == EquipmentType.WEAPON) {
            hasWeapon = instance.getTemplate().isWeapon();
        }
    }

    public void addSkillInfo(SkillInfo info) {
        for (SkillInfo skill : skills) {
            if (skill.getId() == info.getId()) {
                break;
            }
        }

        // The info is appended, and checkSkillTriggers then activates it at once if its order is
        // at most getKind().
        skills.add(info);
        checkSkillTriggers();
    }

    @Override
    public float getCrit() {
        return totalStats.getCrit() + getStats().getCrit();
    }

    @Override
    public float getSpellPower() {
        return totalStats.getSpellPower() + getStats().getSpellPower();
    }

    @Override
    public float getSpellRate() {
        return totalStats.getSpellRate() + getStats().getSpellRate();
    }

    /**
     * Attack 30 gives 30/300 + 0.03 = 0.13 before the extras.
     */
    @Override
    public float getDodge() {
        return (float) getAttack() / 300.0F
                + 0.03F
                + totalStats.getDodge()
                + getStats().getDodge();
    }

    @Override
    public float getPierce() {
        return totalStats.getPierce() + getStats().getPierce();
    }

    @Override
    public float getKnockback() {
        return totalStats.getKnockback() + getStats().getKnockback();
    }

    /**
     * getOwner() must be set, because both the HUD refresh and the death check read it.
     */
    @Override
    public void tick(float delta) {
        super.tick(delta);

        // One-time rebuild: suit stats first, then the gem set bonuses, each ending in
        // recalcStats, then the onStart hook.
        if (!initialized) {
            initialized = true;
            refreshEquipment();
            recomputeStats();
            onStart();
        }

        // The timer advances by the frame time from Gdx.graphics, not by the delta argument.
        updateTimer += Gdx.graphics.getDeltaTime();

        // Each step adds a quarter of the per-second rates: an MP regen of 0.8 adds 0.2. The timer
        // is set to zero rather than reduced, so the time past 0.25 is dropped.
        if (updateTimer >= 0.25F) {
            updateTimer = 0.0F;
            setCurrentHp(getCurrentHp() + getMpRegen() * 0.25F);
            setHealth(getHealth() + getHpRegen() * 0.25F);

            if (getOwner().side == Creature.Faction.PLAYER) {
                getOwner().getStage().refreshHud();
            }

            // Death is checked after regen, so a negative health regen can kill the owner.
            if (getHealth() <= 0.0F) {
                getOwner().die();
            }
        }
    }

    /**
     * Empty hook that runs once, after the first tick's rebuild.
     */
    public void onStart() {}

    public int getSkillPoints() {
        return skillPoints;
    }

    public int getVitality() {
        return baseHp + totalStats.getMaxWidth();
    }

    public boolean hasWeapon() {
        return hasWeapon;
    }

    /**
     * Only the upper bound is enforced: with a maximum of 30, a value of 45 is stored as 30, while
     * negative values pass through unchanged.
     */
    public void setCurrentHp(float value) {
        currentHp = value > getMaxHp() ? (float) getMaxHp() : value;
    }

    /**
     * Defense 20 gives 20/200 + 1 = 1.1 before the extras.
     */
    @Override
    public float getScale() {
        return (float) getDefense() / 200.0F
                + 1.0F
                + totalStats.getDamage()
                + getStats().getDamage();
    }

    @Override
    public float getRegen() {
        return (float) getDefense() / 200.0F
                + 0.1F
                + totalStats.getExtraCount()
                + getStats().getExtraCount();
    }

    /**
     * Level 1 with vitality 4 gives 2 + 38 + 8 = 48 before the extras.
     */
    @Override
    public int getMaxHealth() {
        return getKind() * 2
                + 38
                + getVitality() * 2
                + totalStats.getLines()
                + getStats().getLines();
    }

    /**
     * Does the same as upgradeSkill for a skill chosen by the constellation's pickSkill, without
     * touching skillPoints; a pick of 0 or less does nothing.
     */
    public void tryLearnSkill() {
        int learnableSkill = heroData.pickSkill(skillManager, skills, getKind());

        if (learnableSkill > 0) {
            Hero owner = (Hero) getOwner();
            int level = skillManager.getSlot(learnableSkill);
            SkillInfo info = SkillRegistry.createSkillData(learnableSkill);
            skillStats = StatHelper.addSkillStats(skillStats, info);
            recalcStats();
            skillManager.setSlot(learnableSkill, level + 1);

            if (level == 0) {
                if (info.isLocked()) {
                    Skill effect = SkillFactory.create(owner, learnableSkill);

                    if (effect != null) {
                        owner.addEffect(effect);
                    }

                    if (owner.side == Creature.Faction.PLAYER) {
                        owner.getStage().rebuildSkillSlots();
                    }
                }

                skills.add(info);
                info.setSelected(true);
                info.setActive(true);
            }

            applyEffects(info, BaseBuff.BuffSource.SKILL, level + 1);

            if (owner.side == Creature.Faction.PLAYER) {
                owner.getStage().logEvent(RewardType.SKILL, learnableSkill, String.valueOf(level + 1));
            }
        }
    }

    /**
     * Attack 20 gives 20/200 + 1.05 = 1.15 before the extras.
     */
    @Override
    public float getDamage() {
        return (float) getAttack() / 200.0F
                + 1.05F
                + totalStats.getPadding()
                + getStats().getPadding();
    }

    /**
     * Vitality 16 gives 16/8 + 2 = 4 before the extras.
     */
    @Override
    public int getExtraCount() {
        return getVitality() / 8 + 2 + totalStats.getCount() + getStats().getCount();
    }

    // The names other callers use for the members above.
    private float totalHealed;

    public float getTotalHealed() {
        return totalHealed;
    }

    public void setTotalHealed(float value) {
        totalHealed = value;
    }

    public void setHero(Hero hero) {
        setOwner(hero);
    }

    /**
     * The three boolean-taking names all return rollAttackRange with the same flag.
     */
    public int getAttack(boolean half) {
        return rollAttackRange(half);
    }

    public int calcDamage(boolean half) {
        return rollAttackRange(half);
    }

    public int computeAttack(boolean half) {
        return rollAttackRange(half);
    }

    public int getAgility() {
        return getAttack();
    }

    public float getImpact() {
        return getSpellPower();
    }

    public float getFuryRatio() {
        return getSpellPower();
    }

    public float getCritMultiplier() {
        return getCritMultiple();
    }

    /** Magic attack (the MAGIC_ATTACK stat). */
    public float getDamageMultiplier() {
        return getScale();
    }

    public float getDamageBonusMultiplier() {
        return getScale();
    }

    public float getSpellScale() {
        return getScale();
    }

    public float getRadius() {
        return getScale();
    }

    /** Run speed. */
    public float getMoveSpeed() {
        return getDamage();
    }

    public float getSpriteWidth() {
        return getDamage();
    }

    public SlotAccess getSkillLevels() {
        return getSkillManager();
    }

    public SlotAccess getSlotAccess() {
        return getSkillManager();
    }

    public SlotAccess getTalents() {
        return getSkillManager();
    }

    public SlotAccess getTalentLevels() {
        return getSkillManager();
    }

    public ConstellationInstance getConstellation() {
        return getHeroData();
    }

    public void addPoint(int id, boolean decrementPoints) {
        upgradeSkill(id, decrementPoints);
    }

    public void addSkill(int id, boolean decrementPoints) {
        upgradeSkill(id, decrementPoints);
    }

    public void learnSkill(int id, boolean decrementPoints) {
        upgradeSkill(id, decrementPoints);
    }

    public void addSkill(SkillInfo info) {
        addSkillInfo(info);
    }

    public void applyEquipment() {
        refreshEquipment();
    }

    public void updateAttributes() {
        recomputeStats();
    }

    public String getDescription() {
        return describeStats();
    }

    public String getAttributeInfo() {
        return describeStats();
    }

    public int getFightPower() {
        return getCombatPower();
    }

    public int E() {
        return getCombatPower();
    }

    public int getPendingSkillPoints() {
        return getSkillPoints();
    }

    /** A scepter is held, so the basic attack launches a bolt. */
    public boolean isReady() {
        return hasWeapon();
    }

    public boolean isChargeFull() {
        return hasWeapon();
    }

    /** The owner is in a skill action. */
    public boolean isBusy() {
        return getOwner() instanceof Hero && ((Hero) getOwner()).isInSkill();
    }

    /** A second cast of a toggled skill switches its buff off. */
    public void refreshBuff(BaseBuff buff) {
        scheduleRemoval(buff);
    }

    /** Drops every buff, as at the end of an arena round. */
    public void clearEffects() {
        queueAllRemoval();
    }

    /**
     * Before the equipped items are collected again (CampsiteStage.saveHero): drops every buff but
     * the owner's own permanent ones and the old item list, so the next tick rebuilds the stats.
     */
    public void clearTemporary() {
        queueRemovalsExceptOwner();
        clearEquipment();
    }

    public float getHp() {
        return getHealth();
    }

    public void setHp(int value) {
        setHealth(value);
    }

    public float getHpValue() {
        return getHealth();
    }

    public int getMaxHpValue() {
        return getMaxHealth();
    }

    // MP is kept in currentHp (see getMaxHp and getMpRegen).
    public float getMpValue() {
        return getCurrentHp();
    }

    public int getMaxMpValue() {
        return getMaxHp();
    }

    public float getMpRatio() {
        return getHpPercent();
    }

    /**
     * Like every MP setter here, it goes through setCurrentHp, so values above getMaxHp are
     * capped.
     */
    @Override
    public float getEnergy() {
        return getCurrentHp();
    }

    @Override
    public void setEnergy(float value) {
        setCurrentHp(value);
    }

    @Override
    public int getMaxMp() {
        return getMaxHp();
    }

    public void setMp(float value) {
        setCurrentHp(value);
    }

    public float getMana() {
        return getCurrentHp();
    }

    public void setMana(float value) {
        setCurrentHp(value);
    }

    /** The MP pool the mana shield draws from. */
    public void setShield(float value) {
        setCurrentHp(value);
    }

    /** The value synced to the network peer with each hit taken: the MP. */
    public float getValue() {
        return getCurrentHp();
    }

    public void setValue(int value) {
        setCurrentHp(value);
    }

    public void learn(int id, boolean decrementPoints) {
        upgradeSkill(id, decrementPoints);
    }

    public SlotAccess getLearned() {
        return getSkillManager();
    }

    /** A second cast of the fire walk ends it. */
    public void walkToFirewall(BaseBuff buff) {
        scheduleRemoval(buff);
    }

    /** Divides the stun's charge time: a faster attacker recharges it sooner. */
    public float getCooldownReduction() {
        return getAttackSpeed();
    }
}
