/*
 * Builds a configured monster for a battle stage from a type string, a world type and a sprite
 * index that scales most stats. Both convenience entry points call createMonsterWithBuffs:
 * createMonster passes an empty world type, and createMonsterOfType turns off random buffs. That
 * method picks one branch per type and fills an Attributes object. It then builds the matching
 * Monster subclass and sets its animation, effects, blood colour and, for most types, a ChaseAi
 * listener. When buffs are allowed, some types are passed to addStatusEffects, which makes them
 * elites with one random effect, and a last step queues a world effect on non-boss monsters when
 * the stage is a MapScreen.
 */
package app.entity;

import app.core.Config;
import app.core.PlayerData;
import ai.ChaseAi;
import app.gem.GemRegistry;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import game.arena.BattleStage;
import game.arena.BloodSplatter;
import game.arena.MapScreen;
import game.buff.BloodSoulSkill;
import game.buff.FireAttackSkill;
import game.buff.IceAttackSkill;
import game.buff.MagicBounceBuff;
import game.buff.PoisonAttackSkill;
import game.buff.PoisonBuff;
import game.buff.SlowSkill;

/**
 * Holds only static factory methods and no fields; apart from the arguments, the only inputs it
 * reads are the PlayerData singleton's difficulty multiplier and one stored record.
 */
public class MonsterFactory {
    /**
     * Because the world type is the empty string, the cave-only variants never apply and none of
     * the three "boss" branches can match, so "boss" leaves the monster null here; the "undying"
     * type still builds the forest boss.
     */
    public static Monster createMonster(BattleStage stage, String type, float x, float y, int spriteIndex) {
        return createMonsterOfType(stage, "", type, x, y, spriteIndex);
    }

    /**
     * Never adds random elite buffs. worldType must be non-null, because the archer, bull, bat and
     * boss branches call equals on it.
     */
    public static Monster createMonsterOfType(BattleStage stage, String worldType, String type, float x, float y, int spriteIndex) {
        return createMonsterWithBuffs(stage, worldType, type, x, y, spriteIndex, false);
    }

    /**
     * Branches are tested in order and the first match wins; type must be non-null because each
     * test calls type.equals first. spriteIndex scales HP, ranges and extra counts linearly in
     * most branches. allowRandomBuffs only matters for mummy, spider, bat, soldier, zombie and
     * dog, the types that call addStatusEffects. If no branch matches, monster stays null.
     */
    public static Monster createMonsterWithBuffs(BattleStage stage, String worldType, String type, float x, float y, int spriteIndex, boolean allowRandomBuffs) {
        Monster monster = null;
        // Read once per call. Several types pass it, or a half or a third of it, as the last
        // ChaseAi argument: a multiplier of 1.5 gives 0.75 to icearcher, firearcher, bat and
        // ghost, and 0.5 to the cave boss and spiderboss.
        float difficultyScale = PlayerData.getInstance().difficulty.getMultiplier();
        if (type.equals("archer")) {
            // A cave world gives the archer a flat maximum range of 22 instead of one that grows
            // with the sprite index.
            boolean snow = worldType.equals("cave");
            Attributes attrs = new Attributes(spriteIndex + 2);
            attrs.setDamage(0.6f);
            attrs.setAttackSpeed(0.7f);
            // Example for spriteIndex 2: Attributes built with 4, 70 HP, minRange 19, and maxRange
            // 34 outside a cave or 22 inside one.
            int maxHp = 40 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(13 + (spriteIndex * 3));
            int maxRange = 28;
            if (snow) {
                maxRange = 22;
            } else {
                maxRange += (spriteIndex * 3);
            }
            attrs.setMaxRange(maxRange);
            attrs.setAttackRange(8.0f);
            // Element NORMAL; icearcher, firearcher and bigarcher reuse the same sprite and
            // texture files, with ICE, FIRE and NORMAL.
            monster = new ElementalMonster(ElementalMonster.Element.NORMAL, attrs, stage, "archer.sprite", "archer.png", x, y);
            monster.advanceAnim(1.25f);
            monster.setBloodColor(BloodSplatter.BloodColor.NONE);
            monster.setName(type);
            monster.queueEffect(52, 0.2f);
            monster.setEffectScale(0.85f);
            monster.addListener(new ChaseAi(monster, 1.0f, 3.0f, true, true, 14.0f, 6.0f));
        } else if (type.equals("mummy")) {
            // Unlike most types, Attributes gets a fixed 1, so only HP and the ranges scale with
            // spriteIndex: index 3 gives 55 HP and ranges 19 to 34.
            Attributes attrs = new Attributes(1);
            attrs.setDamage(0.6f);
            attrs.setAttackSpeed(0.6f);
            int maxHp = 40 + (spriteIndex * 5);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(13 + (spriteIndex * 2));
            attrs.setMaxRange(28 + (spriteIndex * 2));
            monster = new Monster(attrs, stage, "20.sprite", "20.png", x, y);
            monster.advanceAnim(1.35f);
            monster.setEffectScale(1.0f);
            monster.addListener(new ChaseAi(monster, 0.5f, 1.0f, true, true, 20.0f, 1.2f));
            // The elite roll comes after advanceAnim and the listener, so the helper's own
            // advanceAnim call reads the animation state set above.
            if (allowRandomBuffs) {
                addStatusEffects(stage, monster, attrs, 1.0f, Effect.NoteAfraid, Effect.SpeedUp, Effect.Posion, Effect.Slow);
            }
        } else if (type.equals("icearcher")) {
            // Same shape as the archer but tougher, with a 0.05 dodge and no cave cap: spriteIndex
            // 1 gives Attributes 5, 60 HP and ranges 14 to 25.
            Attributes attrs = new Attributes(spriteIndex + 4);
            attrs.setDamage(0.6f);
            attrs.setAttackSpeed(1.0f);
            int maxHp = 45 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(11 + (spriteIndex * 3));
            attrs.setMaxRange(22 + (spriteIndex * 3));
            attrs.setAttackRange(8.0f);
            attrs.setDodge(0.05f);
            monster = new ElementalMonster(ElementalMonster.Element.ICE, attrs, stage, "archer.sprite", "archer.png", x, y);
            monster.advanceAnim(1.25f);
            monster.setName(type);
            monster.setBloodColor(BloodSplatter.BloodColor.NONE);
            monster.queueEffect(52, 0.25f);
            monster.setEffectScale(0.85f);
            monster.addListener(new ChaseAi(monster, 2.5f, 5.0f, true, true, 14.0f, 6.0f, difficultyScale / 2.0f));
        } else if (type.equals("bullsmall")) {
            boolean snow = worldType.equals("cave");
            Attributes attrs = new Attributes(spriteIndex + 3);
            attrs.setDamage(0.5f);
            attrs.setAttackSpeed(0.6f);
            // The conditional binds as snow ? 3 : (7 + spriteIndex * 3), so a cave bull gets a
            // flat 3, while spriteIndex 2 elsewhere gets 13.
            attrs.setExtraCount(snow ? 3 : 7 + (spriteIndex * 3));
            int maxHp = 85 + (spriteIndex * 20);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setAttackRange(2.3f);
            attrs.setMinRange(11 + (spriteIndex * 5));
            // Outside a cave maxRange is 31 plus 5 per index (41 at index 2); in a cave it is a
            // flat 26, while minRange still grows with the index.
            int maxRange = 31;
            if (snow) {
                maxRange = 26;
            } else {
                maxRange += (spriteIndex * 5);
            }
            attrs.setMaxRange(maxRange);
            attrs.setShieldValue(15.0f);
            // A low spell rate of 0.2, against the 100 used by bull, fighter, the underground
            // boss, bigbull and bomber.
            attrs.setSpellRate(0.2f);
            attrs.setRegen(-0.2f);
            attrs.setSpellPower(1.2f);
            monster = new Monster(attrs, stage, "bull.sprite", "bullyellow.png", x, y);
            monster.setName(type);
            monster.queueEffect(62, 0.1f);
            monster.setEffectScale(1.25f);
            monster.addListener(new ChaseAi(monster, 0.6f, 1.5f, true, true, 10.0f));
        } else if (type.equals("bull")) {
            // Example for index 1: Attributes 6, 135 HP, extra count 13.
            boolean snow = worldType.equals("cave");
            Attributes attrs = new Attributes(spriteIndex + 5);
            attrs.setDamage(0.5f);
            attrs.setAttackSpeed(0.4f);
            attrs.setExtraCount(10 + (spriteIndex * 3));
            int maxHp = 105 + (spriteIndex * 30);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setAttackRange(2.7f);
            // Each conditional covers the whole sum after the colon, so in a cave the ranges are a
            // flat 15 and 35; elsewhere spriteIndex 1 gives 22 and 46.
            attrs.setMinRange(snow ? 15 : 18 + (spriteIndex * 4));
            attrs.setMaxRange(snow ? 35 : 42 + (spriteIndex * 4));
            attrs.setShieldValue(15.0f);
            attrs.setSpellRate(100.0f);
            attrs.setRegen(-0.2f);
            attrs.setSpellPower(1.2f);
            monster = new Monster(attrs, stage, "bull.sprite", "bull.png", x, y);
            monster.advanceAnim(1.2f);
            monster.setEffectScale(1.75f);
            monster.setName(type);
            monster.queueEffect(62, 0.15f);
            monster.addListener(new ChaseAi(monster, 0.4f, 1.6f, true, true, 11.0f));
        } else if (type.equals("spider")) {
            // spriteIndex 2 gives Attributes 3, 60 HP and short ranges of 10 to 16; its ChaseAi
            // gets the full difficulty multiplier.
            Attributes attrs = new Attributes(spriteIndex + 1);
            attrs.setDamage(1.0f);
            attrs.setAttackSpeed(0.6f);
            int maxHp = 50 + (spriteIndex * 5);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(6 + (spriteIndex * 2));
            attrs.setMaxRange(12 + (spriteIndex * 2));
            attrs.setShieldValue(2.0f);
            monster = new Monster(attrs, stage, "spider.sprite", "spider.png", x, y);
            monster.addListener(new ChaseAi(monster, 0.3f, 0.7f, true, true, 10.0f, 0.0f, difficultyScale));
            monster.advanceAnim(0.8f);
            monster.setName(type);
            monster.setBloodColor(BloodSplatter.BloodColor.GREEN);
            monster.setEffectScale(0.75f);
            // The effect strength depends on a stored player record: 0.3 only when record 1 equals
            // exactly 1, otherwise 0.1.
            monster.queueEffect(51, PlayerData.getInstance().getRecord(1) == 1 ? 0.3f : 0.1f);
            if (allowRandomBuffs) {
                // Spider elites use an effect size of 0.75, which scales down the particle size
                // computed in addStatusEffects.
                addStatusEffects(stage, monster, attrs, 0.75f, Effect.Fire, Effect.Posion, Effect.Slow);
            }
        } else if (type.equals("boss") && worldType.equals("cave")) {
            Attributes attrs = new Attributes(spriteIndex + 7);
            attrs.setDamage(1.2f);
            attrs.setAttackSpeed(0.8f);
            attrs.setAttackRange(2.3f);
            int maxHp = 500 + (spriteIndex * 100);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(23);
            attrs.setMaxRange(45);
            attrs.setSpellRate(0.7f);
            attrs.setShieldValue(10.0f);
            attrs.setDodge(0.1f);
            monster = new PoisonFog(attrs, stage, "spider.sprite", "spiderboss.png", x, y, 2.0f);
            // The fourth ChaseAi flag is false here, as in the spiderboss and undying branches,
            // while the regular types pass true.
            monster.addListener(new ChaseAi(monster, 0.4f, 1.0f, true, false, 22.0f, 0.0f, difficultyScale / 3.0f));
            monster.advanceAnim(2.0f);
            monster.setBloodColor(BloodSplatter.BloodColor.GREEN);
            monster.setName("Red Arachnia");
            monster.setEffectScale(2.0f);
            monster.setAggro(true);
        } else if (type.equals("bat")) {
            // In a cave the bat never sets an attack range, so it keeps the Attributes default. It
            // also starts from base ranges of 6 and 12 instead of 13 and 21: index 1 gives 10 to
            // 16 in a cave or 17 to 25 elsewhere.
            boolean snow = worldType.equals("cave");
            Attributes attrs = new Attributes(spriteIndex + 1);
            attrs.setDamage(1.1f);
            attrs.setAttackSpeed(1.0f);
            attrs.setExtraCount(1 + (spriteIndex * 3));
            int maxHp = 30 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            if (!snow) {
                attrs.setAttackRange(1.8f);
            }
            attrs.setShieldValue(0.5f);
            int minRange = snow ? 6 : 13;
            attrs.setMinRange((spriteIndex * 4) + minRange);
            int maxRange = snow ? 12 : 21;
            attrs.setMaxRange(maxRange + (spriteIndex * 4));
            attrs.setRegen(-0.4f);
            monster = new MovingMonster(attrs, stage, "bat.sprite", "batstroke.png", x, y, 0.8f);
            monster.setName(type);
            monster.setEffectScale(0.6f);
            monster.addListener(new ChaseAi(monster, 0.4f, 0.8f, true, true, 7.0f, 1.0f, difficultyScale / 2.0f));
            if (allowRandomBuffs) {
                addStatusEffects(stage, monster, attrs, 0.65f, Effect.Ice, Effect.SpeedUp, Effect.Posion, Effect.Slow);
            }
        } else if (type.equals("soldier")) {
            // spriteIndex 1 gives Attributes 4, 70 HP, extra count 11 and ranges of 22 to 32.
            Attributes attrs = new Attributes(spriteIndex + 3);
            attrs.setDamage(0.6f);
            attrs.setAttackSpeed(0.6f);
            attrs.setExtraCount(8 + (spriteIndex * 3));
            int maxHp = 55 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setAttackRange(2.4f);
            attrs.setSpellPower(1.0f);
            attrs.setMinRange(18 + (spriteIndex * 4));
            attrs.setMaxRange(28 + (spriteIndex * 4));
            attrs.setRegen(-0.4f);
            attrs.setDodge(0.1f);
            monster = new Monster(attrs, stage, "soldier.sprite", "soldier.png", x, y, 1.2f);
            monster.setName(type);
            monster.advanceAnim(1.25f);
            monster.setEffectScale(1.0f);
            monster.queueEffect(52, 0.1f);
            monster.addListener(new ChaseAi(monster, 0.45f, 0.9f, true, true, 7.0f, 0.0f, difficultyScale));
            monster.setBloodColor(BloodSplatter.BloodColor.NONE);
            if (allowRandomBuffs) {
                addStatusEffects(stage, monster, attrs, 1.0f, Effect.NoteAfraid, Effect.SpeedUp, Effect.Ice);
            }
        } else if (type.equals("fighter")) {
            // Unlike most types, the fighter gets no ChaseAi listener. Index 0 gives Attributes 5,
            // 80 HP and ranges of 22 to 31.
            Attributes attrs = new Attributes(spriteIndex + 5);
            attrs.setDamage(1.0f);
            attrs.setAttackSpeed(0.6f);
            attrs.setExtraCount(12 + (spriteIndex * 3));
            int maxHp = 80 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setAttackRange(1.0f);
            attrs.setMinRange(22 + (spriteIndex * 4));
            attrs.setMaxRange(31 + (spriteIndex * 4));
            attrs.setRegen(-0.4f);
            attrs.setSpellRate(100.0f);
            // Kept in a Rusher-typed local so that setRushInterval can be called after the shared
            // setup below.
            Rusher rusher = new Rusher(attrs, stage, "fighter.sprite", "fighter.png", x, y, 1.2f);
            monster = rusher;
            monster.advanceAnim(1.5f);
            monster.setName(type);
            monster.setEffectScale(1.1f);
            monster.queueEffect(52, 0.1f);
            monster.setBloodColor(BloodSplatter.BloodColor.NONE);
            rusher.setRushInterval(5.0f, 8.0f);
            // On a MapScreen, about half of all fighters get the same world effect and looping gem
            // effect that elites receive, without the stat boosts. The instanceof test guards the
            // cast.
            if (MathUtils.randomBoolean() && (stage instanceof MapScreen)) {
                monster.queueEffect(((MapScreen) stage).initWorld(), Config.fadeRate);
                monster.queueLoopEffect(GemRegistry.randomGemId(), Config.tiltRate, true);
            }
        } else if (type.equals("worm")) {
            // WormMonster gets no sprite or texture names from here; index 0 gives Attributes 4,
            // 40 HP, extra count 1 and ranges of 16 to 28.
            Attributes attrs = new Attributes(spriteIndex + 4);
            attrs.setDamage(0.4f);
            attrs.setAttackSpeed(0.6f);
            attrs.setExtraCount(1 + (spriteIndex * 3));
            int maxHp = 40 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setAttackRange(1.0f);
            attrs.setMinRange(16 + (spriteIndex * 4));
            attrs.setMaxRange(28 + (spriteIndex * 4));
            attrs.setRegen(-0.6f);
            monster = new WormMonster(attrs, 2, stage, x, y);
            monster.setName(type);
            monster.setEffectScale(0.65f);
            monster.queueEffect(63, 0.22f);
            monster.addListener(new ChaseAi(monster, 0.35f, 0.7f, true, true, 7.0f));
            monster.setBloodColor(BloodSplatter.BloodColor.GREEN);
        } else if (type.equals("firearcher")) {
            // Mirrors icearcher with Element FIRE, but also sets an extra count of 3 plus 3 per
            // index, uses ranges of 12 to 24 at index 0, and queues no effect.
            Attributes attrs = new Attributes(spriteIndex + 6);
            attrs.setDamage(0.6f);
            attrs.setAttackSpeed(1.0f);
            attrs.setExtraCount(3 + (spriteIndex * 3));
            int maxHp = 45 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(12 + (spriteIndex * 3));
            attrs.setMaxRange(24 + (spriteIndex * 3));
            attrs.setAttackRange(8.0f);
            attrs.setDodge(0.05f);
            monster = new ElementalMonster(ElementalMonster.Element.FIRE, attrs, stage, "archer.sprite", "archer.png", x, y);
            monster.advanceAnim(1.25f);
            monster.setName(type);
            monster.setEffectScale(1.0f);
            monster.setBloodColor(BloodSplatter.BloodColor.NONE);
            monster.addListener(new ChaseAi(monster, 2.5f, 5.0f, true, true, 14.0f, 6.0f, difficultyScale / 2.0f));
        } else if (type.equals("ghost")) {
            // spriteIndex 2 gives Attributes 9, 150 HP, extra count 12 and tight ranges of 16 to
            // 20, with a 0.15 dodge.
            Attributes attrs = new Attributes(spriteIndex + 7);
            attrs.setAttackRange(3.0f);
            attrs.setDamage(1.0f);
            attrs.setAttackSpeed(0.6f);
            attrs.setExtraCount(6 + (spriteIndex * 3));
            int maxHp = 120 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(8 + (spriteIndex * 4));
            attrs.setMaxRange(12 + (spriteIndex * 4));
            attrs.setDodge(0.15f);
            monster = new Ghost(attrs, stage, x, y);
            monster.setName(type);
            monster.queueEffect(64, 0.25f);
            monster.addListener(new ChaseAi(monster, 0.6f, 1.35f, true, true, 8.0f, 3.0f, difficultyScale / 2.0f));
            monster.setBloodColor(BloodSplatter.BloodColor.NONE);
        } else if (type.equals("boss") && worldType.equals("underground")) {
            // Only reached with world type "underground". Index 1 gives Attributes 11, 1400 HP and
            // extra count 18, with fixed ranges of 40 to 65. It adds no ChaseAi listener and is
            // set forced as well as aggro.
            Attributes attrs = new Attributes(spriteIndex + 10);
            attrs.setDamage(2.0f);
            attrs.setAttackSpeed(0.5f);
            attrs.setAttackRange(6.0f);
            attrs.setExtraCount(15 + (spriteIndex * 3));
            int maxHp = 1200 + (spriteIndex * 200);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(40);
            attrs.setMaxRange(65);
            attrs.setSpellRate(100.0f);
            attrs.setSpellPower(3.0f);
            attrs.setShieldValue(28.0f);
            attrs.setRegen(-0.2f);
            attrs.setCooldown(1.0f);
            DragonBoss dragonBoss = new DragonBoss(attrs, stage, "reddragon.sprite", "reddragon.png", x, y, 2.0f, true);
            monster = dragonBoss;
            monster.advanceAnim(1.0f);
            monster.setBloodColor(BloodSplatter.BloodColor.NONE);
            monster.setName("Lava Dragon");
            monster.setAggro(true);
            monster.setForced(true);
        } else if (type.equals("bigarcher")) {
            // Fixed stats that ignore spriteIndex: 1500 HP, ranges of 32 to 58, and an attack
            // range of 13, the longest set anywhere in this class.
            Attributes attrs = new Attributes(10);
            attrs.setDamage(0.6f);
            attrs.setAttackSpeed(1.0f);
            attrs.setMaxHealth(1500);
            attrs.setHealth(1500f);
            attrs.setMinRange(32);
            attrs.setMaxRange(58);
            attrs.setAttackRange(13.0f);
            attrs.setShieldValue(3.0f);
            attrs.setDodge(0.1f);
            monster = new ElementalMonster(ElementalMonster.Element.NORMAL, attrs, stage, "archer.sprite", "archer.png", x, y);
            monster.advanceAnim(2.0f);
            monster.setEffectScale(2.0f);
            monster.setBloodColor(BloodSplatter.BloodColor.NONE);
            monster.setName(type);
            monster.addListener(new ChaseAi(monster, 1.0f, 2.5f, true, true, 12.0f, 4.0f));
        } else if (type.equals("bigbull")) {
            // Also ignores spriteIndex; compared with bull it has a fixed 2000 HP, extra count 18,
            // ranges of 30 to 75 and spell power 1.5.
            Attributes attrs = new Attributes(12);
            attrs.setDamage(0.5f);
            attrs.setAttackSpeed(0.4f);
            attrs.setExtraCount(18);
            attrs.setMaxHealth(2000);
            attrs.setHealth(2000f);
            attrs.setAttackRange(3.4f);
            attrs.setMinRange(30);
            attrs.setMaxRange(75);
            attrs.setShieldValue(15.0f);
            attrs.setSpellRate(100.0f);
            attrs.setRegen(-0.2f);
            attrs.setSpellPower(1.5f);
            monster = new Monster(attrs, stage, "bull.sprite", "bull.png", x, y);
            monster.advanceAnim(1.7f);
            monster.setEffectScale(2.25f);
            monster.setName(type);
            monster.addListener(new ChaseAi(monster, 0.6f, 1.3f, true, true, 11.0f));
        } else if (type.equals("zombie")) {
            // Regen is a positive 0.4, unlike the negative regen of the bulls, soldier, fighter,
            // bat and worm. Index 1 gives 88 HP and ranges of 22 to 34.
            Attributes attrs = new Attributes(spriteIndex + 2);
            attrs.setDamage(0.4f);
            attrs.setAttackSpeed(0.6f);
            int maxHp = 80 + (spriteIndex * 8);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(20 + (spriteIndex * 2));
            attrs.setMaxRange(32 + (spriteIndex * 2));
            attrs.setRegen(0.4f);
            attrs.setExtraCount(8 + (spriteIndex * 2));
            attrs.setDodge(0.2f);
            monster = new ZombieMonster(attrs, stage, x, y);
            monster.advanceAnim(0.85f);
            monster.setEffectScale(1.0f);
            monster.queueEffect(65, 0.06f);
            monster.addListener(new ChaseAi(monster, 0.4f, 0.9f, true, true, 8.0f, 1.2f));
            // random tint from a fixed set of colours
            Color[] tints = {Color.WHITE, Color.ORANGE, Color.GRAY, Color.CYAN};
            // MathUtils.random(int) includes its bound, so length - 1 yields an index from 0 to 3,
            // each tint equally likely; the chosen colour is passed as a new Color built from it.
            monster.setColor(new Color(tints[MathUtils.random(tints.length - 1)]));
            if (allowRandomBuffs) {
                addStatusEffects(stage, monster, attrs, 1.0f, Effect.Reflex, Effect.Slow, Effect.PosinSkin);
            }
        } else if (type.equals("bomber")) {
            // Both ranges are zero, and HP grows by 50 per index. The first Bomber argument is 30
            // plus a random 0 to 10 plus 2 per index, so index 1 gives a value from 32 to 42.
            Attributes attrs = new Attributes(spriteIndex + 4);
            attrs.setDamage(0.6f);
            attrs.setAttackSpeed(1.0f);
            attrs.setAttackRange(4.0f);
            int maxHp = 120 + (spriteIndex * 50);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(0);
            attrs.setMaxRange(0);
            attrs.setSpellRate(100.0f);
            monster = new Bomber(30 + MathUtils.random(10) + (spriteIndex * 2), attrs, stage, x, y);
            monster.setEffectScale(1.0f);
            monster.queueEffect(65, 0.15f);
            monster.addListener(new ChaseAi(monster, 0.7f, 1.3f, true, true, 8.0f, 2.0f));
        } else if (type.equals("dog")) {
            // No damage is set, so the dog keeps the Attributes default; index 1 gives Attributes
            // 3, 75 HP and ranges of 12 to 20.
            Attributes attrs = new Attributes(spriteIndex + 2);
            attrs.setAttackSpeed(1.0f);
            attrs.setExtraCount(6 + (spriteIndex * 2));
            int maxHp = 60 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange(10 + (spriteIndex * 2));
            attrs.setMaxRange(18 + (spriteIndex * 2));
            attrs.setSpellPower(0.8f);
            attrs.setShieldValue(0.4f);
            attrs.setRegen(0.3f);
            attrs.setDodge(0.2f);
            monster = new Dog(attrs, stage, x, y, 1.0f);
            monster.setName(type);
            monster.setEffectScale(1.0f);
            // Both ChaseAi timing values are 999, far above the 5 or less that the other types
            // pass.
            monster.addListener(new ChaseAi(monster, 999.0f, 999.0f, true, true, 9.0f, 5.0f));
            if (allowRandomBuffs) {
                addStatusEffects(stage, monster, attrs, 1.0f, Effect.MagicBounce, Effect.Slow, Effect.NoteAfraid);
            }
        } else if (type.equals("tower")) {
            // Only HP and extra count are set, and no ChaseAi listener is added; index 2 gives 730
            // HP. recoverFromHit with DOWN and a visible HP bar finish its setup.
            Attributes attrs = new Attributes(spriteIndex + 2);
            attrs.setExtraCount(1 + (spriteIndex * 3));
            int maxHp = 700 + (spriteIndex * 15);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            monster = new ZombieTower(attrs, stage, x, y, 1.5f);
            monster.setName(type);
            monster.setBloodColor(BloodSplatter.BloodColor.NONE);
            monster.recoverFromHit(Creature.Facing.DOWN);
            monster.setHpBarShown(true);
        } else if (type.equals("spiderboss")) {
            // Matches in any world. spriteIndex 2 gives Attributes 12, 2200 HP and ranges of 33 to
            // 49, and its regen is a positive 0.3.
            Attributes attrs = new Attributes(spriteIndex + 10);
            attrs.setDamage(1.2f);
            attrs.setAttackSpeed(0.8f);
            attrs.setAttackRange(2.3f);
            int maxHp = 1000 + (spriteIndex * 600);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setMinRange((spriteIndex * 5) + 23);
            attrs.setMaxRange((spriteIndex * 2) + 45);
            attrs.setSpellRate(0.8f);
            attrs.setRegen(0.3f);
            attrs.setShieldValue(10.0f);
            monster = new PoisonFog(attrs, stage, "spider.sprite", "spiderboss.png", x, y, 2.0f);
            monster.addListener(new ChaseAi(monster, 0.4f, 1.0f, true, false, 22.0f, 0.0f, difficultyScale / 3.0f));
            monster.advanceAnim(2.0f);
            monster.setBloodColor(BloodSplatter.BloodColor.GREEN);
            monster.setName("Red Arachnia");
            monster.setEffectScale(2.0f);
            ((PoisonFog)monster).setSummoning(false);
            ((PoisonFog)monster).setRanged(false);
        } else if ((type.equals("boss") && worldType.equals("forest")) || type.equals("undying")) {
            Attributes attrs = new Attributes(spriteIndex + 10);
            attrs.setDamage(0.6f);
            attrs.setAttackRange(3.0f);
            attrs.setExtraCount(20 + (spriteIndex * 3));
            int maxHp = 1200 + (spriteIndex * 200);
            attrs.setMaxHealth(maxHp);
            attrs.setHealth(maxHp);
            attrs.setRegen(0.3f);
            attrs.setShieldValue(0.5f);
            attrs.setMinRange(48);
            attrs.setMaxRange(75);
            attrs.setDodge(0.3f);
            monster = new UndyingMonster(attrs, stage, x, y, 1.0f);
            // The only boss branch with a fixed ChaseAi last argument of 0 instead of a share of
            // the difficulty multiplier.
            monster.addListener(new ChaseAi(monster, 0.4f, 1.0f, true, false, 22.0f, 0.0f));
            monster.setBloodColor(BloodSplatter.BloodColor.GREEN);
            monster.setName("Undying");
            monster.setAggro(true);
            monster.setEffectScale(1.5f);
        }
        // Runs after every branch and after any elite roll. It skips "boss" by the type string,
        // not by class, so spiderboss and "undying" still get the effect.
        if (stage instanceof MapScreen && !type.equals("boss")) {
            monster.queueEffect(((MapScreen)stage).initWorld(), Config.pixelSize);
        }
        return monster;
    }

    // Turns the monster into an elite with boosted stats and one randomly chosen effect.
    private static void addStatusEffects(BattleStage stage, Monster monster, Attributes attributes, float effectSize, Effect... possibleEffects) {
        // The particle size starts at 1.2 times effectSize and is then scaled per effect: Posion
        // at effect size 1.0 gives 1.2 × 0.7 = 0.84, and spider Fire gives 0.75 × 1.2 × 0.6 =
        // 0.54.
        float rigidness = effectSize * 1.2F;
        monster.setElite2(true);
        // HP is multiplied by 2.2 and truncated, then health is refilled to the new maximum; a
        // mummy at index 2 goes from 50 to 110.
        attributes.setMaxHealth((int) ((float) attributes.getMaxHealth() * 2.2F));
        attributes.setHealth(attributes.getMaxHealth());
        monster.advanceAnim(monster.getAnimHeight() * 1.2F);
        // Both ranges grow by 20% with truncation, so a minRange of 17 becomes 20 and a maxRange
        // of 32 becomes 38.
        attributes.setMinRange((int) ((float) attributes.getMinRange() * 1.2F));
        attributes.setMaxRange((int) ((float) attributes.getMaxRange() * 1.2F));
        attributes.setScale(attributes.getScale() * 1.2F);
        if (stage instanceof MapScreen) {
            // MathUtils.random(int, int) includes both bounds, so between 1 and Config.lineCount
            // world effects are queued, then one looping effect with a random gem id.
            for (int k = 0, len = MathUtils.random(1, Config.lineCount); k < len; ++k) {
                monster.queueEffect(((MapScreen) stage).initWorld(), Config.fadeRate);
            }
            monster.queueLoopEffect(GemRegistry.randomGemId(), Config.tiltRate, true);
        }
        // Each listed effect is equally likely. Every caller in this class passes three or four,
        // so the index is never negative.
        Effect e = possibleEffects[MathUtils.random(possibleEffects.length - 1)];
        // SpeedUp, PosinSkin and MagicBounce add a modifier with no particle effect, while
        // NoteAfraid and Reflex change an attribute instead of adding a modifier.
        switch (e) {
            case Posion:
                attributes.applyModifier(new PoisonAttackSkill(monster, 3.0f, 1.0f, 4.5f, 1.5f, 0.5f));
                rigidness *= 0.7F;
                monster.setEffect("particle/posionfog.p", rigidness);
                break;
            case Fire:
                attributes.applyModifier(new FireAttackSkill(monster, 5.0f, 1.0f, 3.0f, 1.0f));
                rigidness *= 0.6F;
                monster.setEffect("particle/firewall.p", rigidness);
                break;
            case Ice:
                attributes.applyModifier(new IceAttackSkill(monster, 3.0f, 0.4f, 1.2f));
                rigidness *= 0.4F;
                monster.setEffect("particle/icefog.p", rigidness);
                break;
            case Slow:
                attributes.applyModifier(new SlowSkill(monster, 1, 1.0f));
                rigidness *= 0.6F;
                monster.setEffect("particle/withslow.p", rigidness);
                break;
            case NoteAfraid:
                // Overwrites the spell rate with 10, replacing the value the type branch set.
                attributes.setSpellRate(10.0f);
                rigidness *= 0.7F;
                monster.setEffect("particle/notafraid.p", rigidness);
                break;
            case SpeedUp:
                attributes.applyModifier(new BloodSoulSkill(monster, 1));
                break;
            case PosinSkin:
                attributes.applyModifier(new PoisonBuff(monster, 8, 3F, 1.0f, 0.0f));
                break;
            case Reflex:
                // Reflex keeps the unscaled particle size of 1.2 times effectSize.
                attributes.setCrit(0.3f);
                monster.setEffect("particle/reflexbuff.p", rigidness);
                break;
            case MagicBounce:
                attributes.applyModifier(new MagicBounceBuff(monster, 0.2f, -1.0f, 1.0f));
                break;
        }
    }

    /**
     * The effects addStatusEffects can pick from; no caller in this class passes None, and the
     * switch has no case for it.
     */
    enum Effect {
        None, Posion, Fire, Ice, Slow, NoteAfraid, SpeedUp, MagicBounce, Reflex, PosinSkin
    }
}
