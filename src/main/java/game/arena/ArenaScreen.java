/*
 * Runs a wave-survival arena on top of BattleStage. createMap builds the LevelMap and keeps the
 * MapNode that initWorldObjects later reads for chest events, and onHeroReady stores the hero that
 * tickLevel and announceWave dereference. Each frame, tickLevel watches for an empty field, bumps
 * the shared wave counter and calls announceWave, which shows the label, drops chests and ends by
 * queueing ResetTask; spawnWave fills the map for the current wave. The static hardMode flag, read
 * when the screen is built, shifts both the starting wave and the hero level.
 */
package game.arena;

import ai.AbilityConfig;
import ai.ChaseAi;
import ai.PlayerController;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.dungeon.map.Chest;
import app.dungeon.map.ChestDrop;
import app.dungeon.map.LevelMap;
import app.dungeon.map.MapDefine;
import app.dungeon.map.MapDoor;
import app.dungeon.map.MapNode;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.Hero2;
import app.entity.HeroLoader;
import app.entity.LayoutStyle;
import app.entity.Monster;
import app.entity.MonsterFactory;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;
import app.skill.Skill;
import app.skill.SkillRegistry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.effect.Geometry;
import game.buff.BaseBuff;
import game.buff.BuffType;
import map.pathfind.PathGrid;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.World;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wave-based arena combat screen.
 * Waves of escalating enemies spawn on a {@link LevelMap}; waves 5, 8, 11 and
 * from 14 on also drop an item chest. Completing wave 20 ends the challenge
 * with reward chests and an exit to the campsite.
 * Hard mode starts at a later wave with a higher-level hero.
 */
public class ArenaScreen extends BattleStage {
    /**
     * Current wave number (incremented each time all enemies are defeated).
     */
    private int wave = hardMode ? 11 : 0;

    /**
     * Whether the new wave has been announced (to avoid repeating).
     */
    boolean waveStarted;

    /**
     * Wave announcement label text actor.
     */
    private Label waveLabel;

    /**
     * The player's hero instance.
     */
    Hero hero;

    /**
     * When set, the result dialog is shown without the ad-based continue option.
     */
    boolean adBlocked;

    /**
     * Total elapsed time for statistic display.
     */
    private float elapsedTime;

    /**
     * Number of removed non-player creatures.
     */
    private int killCount;

    /**
     * Highest kind value among removed non-player creatures.
     */
    private int maxLevel;

    /**
     * Static, so it outlives any one screen and is read by the wave field initializer when an
     * ArenaScreen is constructed; setHardMode must be called before construction for the run to
     * start at wave 11 with a level 12 hero.
     */
    private static boolean hardMode = false;

    /**
     * Level map built in createMap and handed back to the stage as its PathGrid.
     */
    private LevelMap arenaMap;

    /**
     * Node wrapping the MapArenaDefine data; initWorldObjects reads its events to place chests, so
     * it stays null until createMap has run.
     */
    private MapNode arenaDefine;

    /**
     * Builds the hostile hero for waves 19 and 20 at a random walkable point from HeroDefine7.xml,
     * passing 15 to the loader, and attaches an ADD_HP buff configured through the LayoutStyle
     * values set below. Unlike the boss it is not marked elite and shows no HP bar unless the
     * caller turns one on, as wave 20 does.
     */
    private Hero createEliteHero() {
        final Vector2 randomPoint = randomSpawnPoint(getMap());

        Hero hero = HeroLoader.loadHero(this, "HeroDefine7.xml", randomPoint.x, randomPoint.y, 15);
        hero.advanceAnim(1.1f);
        hero.onResume(2);
        hero.syncAnimation();

        LayoutStyle modifier = new LayoutStyle();
        modifier.setLines(900);
        modifier.setStretch(5.0f);

        hero.getStats2().addBuff(new BaseBuff(BuffType.ADD_HP, hero, modifier, -1, DamageType.NONE, 0, 0, 0));

        return hero;
    }

    /**
     * Builds the boss for waves 13 and 20 from HeroDefine6.xml, passing 20 to the loader; it is
     * marked elite, has its HP bar on and gets its own ADD_HP buff with only the line value set.
     */
    private Hero createBossHero() {
        final Vector2 randomPoint = randomSpawnPoint(getMap());

        Hero hero = HeroLoader.loadHero(this, "HeroDefine6.xml", randomPoint.x, randomPoint.y, 20);
        hero.advanceAnim(1.2f);
        hero.onResume(2);

        hero.setElite(true);
        hero.syncAnimation();
        hero.setHpBarShown(true);

        LayoutStyle modifier = new LayoutStyle();
        modifier.setLines(700);

        hero.getStats2().addBuff(new BaseBuff(BuffType.ADD_HP, hero, modifier, -1, DamageType.NONE, 0, 0, 0));

        return hero;
    }

    /**
     * Spawn a wave of monsters at random map locations.
     * Monster types and counts escalate with the wave number;
     * later waves bring bosses and hostile heroes.
     */
    final void spawnWave() {
        // One-time record write: when wave 9 is spawned and record 13 is still 0 it becomes 2 and
        // records are saved at once, so wave 9 in a later run leaves it alone.
        if (wave == 9 && PlayerData.getInstance().getRecord(13) == 0) {
            PlayerData.getInstance().setRecordValue(13, 2);
            PlayerData.getInstance().saveRecords();
        }
        // kind is reassigned before every use, so each block depends only on wave, and several
        // blocks can fire for one wave: wave 5, for example, gets 30 mummies, 9 bats, 5 archers
        // and 5 small bulls.
        int kind;
        if (wave <= 5) {
            kind = wave;
            // Mummies scale as 6 per wave with kind equal to the wave: wave 1 has 6 of kind 1,
            // wave 3 has 18 of kind 3.
            for (int count = 0; count < 6 * wave; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "mummy", randomPoint.x, randomPoint.y, kind);
                // Every unit spawned in this method gets onResume(2) before addEntity, heroes
                // included.
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave >= 3 && wave <= 5) {
            kind = wave - 2;
            // Bats: kind is wave minus 2 and count is three times kind, so wave 3 has 3 of kind 1
            // and wave 5 has 9 of kind 3.
            for (int count = 0; count < kind * 3; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "bat", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave >= 6 && wave <= 7) {
            kind = wave - 2;
            // Soldiers: 15 on wave 6 and 20 on wave 7, at kind 4 and 5.
            for (int count = 0; count < 15 + (wave - 6) * 5; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "soldier", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave >= 5 && wave <= 8) {
            kind = wave - 2;
            // Archers: one per wave number, so wave 8 brings 8 of kind 6.
            for (int count = 0; count < wave; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "archer", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave >= 9 && wave <= 11) {
            kind = wave - 4;
            // Fire archers: 8 per wave at kind 5, 6 and 7 on waves 9 to 11.
            for (int count = 0; count < 8; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "firearcher", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave >= 10 && wave <= 11) {
            kind = wave - 4;
            // Ice archers: 5 per wave at kind 6 and 7 on waves 10 and 11.
            for (int count = 0; count < 5; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "icearcher", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave >= 8 && wave <= 9) {
            kind = wave - 4;
            // Zombies: 10 on wave 8 and 15 on wave 9, at kind 4 and 5.
            for (int count = 0; count < 10 + (wave - 8) * 5; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "zombie", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave == 12) {
            kind = wave - 4;
            // Dogs: 10 of kind 8, only on wave 12.
            for (int count = 0; count < 10; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "dog", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave >= 4 && wave <= 7) {
            // Small bulls: 5 per wave, starting at kind 0 on wave 4 and reaching kind 3 on wave 7.
            kind = wave - 4;
            for (int count = 0; count < 5; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "bullsmall", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave >= 7 && wave <= 9) {
            kind = wave - 4;
            // Bulls: count and kind both equal wave minus 4, so wave 7 has 3 of kind 3 and wave 9
            // has 5 of kind 5.
            for (int count = 0; count < wave - 4; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "bull", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave == 10) {
            final Vector2 randomPoint = randomSpawnPoint(getMap());
            PhysicsEntity monster = MonsterFactory.createMonster(this, "bigarcher", randomPoint.x, randomPoint.y, 1);
            monster.onResume(2);

            addEntity(monster);
        }

        if (wave >= 11 && wave <= 12) {
            kind = wave - 10;
            // Ghosts: kind 1 and 2, with 4 plus twice the kind, so 6 on wave 11 and 8 on wave 12.
            for (int count = 0; count < 4 + kind * 2; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "ghost", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave >= 9 && wave <= 10) {
            kind = wave - 9;
            // Fighters start at kind 0 with 4 units on wave 9 and reach kind 1 with 6 on wave 10.
            for (int count = 0; count < 4 + kind * 2; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                PhysicsEntity monster = MonsterFactory.createMonster(this, "fighter", randomPoint.x, randomPoint.y, kind);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave == 12) {
            final Vector2 randomPoint = randomSpawnPoint(getMap());
            PhysicsEntity monster = MonsterFactory.createMonster(this, "bigbull", randomPoint.x, randomPoint.y, 1);
            monster.onResume(2);

            addEntity(monster);
        }

        if (wave == 13) {
            // The wave 13 boss is also registered through addUnitToBar, which createBossHero
            // itself does not do.
            Hero hero = createBossHero();
            addEntity(hero);
            addUnitToBar(hero);
        }

        if (wave == 14) {
            for (int count = 0; count < 3; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                // Three spider bosses, each passed kind 1.
                PhysicsEntity monster = MonsterFactory.createMonster(this, "spiderboss", randomPoint.x, randomPoint.y, 1);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave == 15) {
            for (int count = 0; count < 5; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                // Five towers of kind 2, each with its HP bar shown.
                Monster monster = MonsterFactory.createMonster(this, "tower", randomPoint.x, randomPoint.y, 2);
                monster.onResume(2);
                monster.setHpBarShown(true);

                addEntity(monster);
            }
        }

        if (wave == 16) {
            for (int count = 0; count < 30; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                // Thirty bombers, all passed kind 20.
                PhysicsEntity monster = MonsterFactory.createMonster(this, "bomber", randomPoint.x, randomPoint.y, 20);
                monster.onResume(2);

                addEntity(monster);
            }
        }

        if (wave == 17) {
            final Vector2 randomPoint = randomSpawnPoint(getMap());

            // Wave 17 builds its hostile hero inline from HeroDefine2.xml instead of through the
            // helpers, with three LayoutStyle values of its own for the ADD_HP buff; it is not
            // passed to addUnitToBar.
            Hero hero = HeroLoader.loadHero(this, "HeroDefine2.xml", randomPoint.x, randomPoint.y, 15);
            hero.onResume(2);
            hero.syncAnimation();
            hero.setHpBarShown(true);

            LayoutStyle modifier = new LayoutStyle();
            modifier.setLines(300);
            modifier.setBorderBottom(0.5f);
            modifier.setShadowY(-0.5f);

            hero.getStats2().addBuff(new BaseBuff(BuffType.ADD_HP, hero, modifier, -1, DamageType.NONE, 0, 0, 0));

            addEntity(hero);
        }

        if (wave == 18) {
            for (int count = 0; count < 2; count++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());

                // Two heroes from HeroDefine4.xml, each with its own LayoutStyle and buff
                // instance.
                Hero hero = HeroLoader.loadHero(this, "HeroDefine4.xml", randomPoint.x, randomPoint.y, 15);
                hero.onResume(2);
                hero.syncAnimation();
                hero.setHpBarShown(true);

                LayoutStyle modifier = new LayoutStyle();
                modifier.setLines(300);

                hero.getStats2().addBuff(new BaseBuff(BuffType.ADD_HP, hero, modifier, -1, DamageType.NONE, 0, 0, 0));

                addEntity(hero);
            }
        }

        if (wave == 19) {
            // Wave 19 uses the elite hero and registers it with addUnitToBar, like the wave 13
            // boss.
            Hero hero = createEliteHero();

            addEntity(hero);
            addUnitToBar(hero);
        }

        if (wave == 20) {
            // The last wave pits the elite and the boss together; both show HP bars and neither
            // goes to addUnitToBar.
            Creature eliteHero = createEliteHero();
            eliteHero.setHpBarShown(true);
            addEntity(eliteHero);

            final Creature bossHero = createBossHero();
            bossHero.setHpBarShown(true);
            addEntity(bossHero);
        }
    }

    /**
     * Show the wave announcement.
     * Waves 5, 8, 11 and from 14 on also drop an item chest;
     * wave 21 ends the challenge with reward chests and an exit.
     */
    private void announceWave() {
        // waveStarted is cleared here; if a later tick finds no enemies, the wave becomes 22, for
        // which neither branch below runs, so waveStarted then stays true and the wave stops
        // advancing.
        if (wave == 21) { // challenge finished
            waveStarted = false;

            waveLabel.setText("Challenge Completed!");
            waveLabel.setPosition(screenWidth / 2 - waveLabel.getPrefWidth() / 2,
                    screenHeight / 2 - waveLabel.getPrefHeight() / 2);
            waveLabel.setVisible(true);
            // Fades in over 0.5 s, holds 2 s and fades out over 1 s; unlike the wave branch, no
            // ResetTask follows.
            waveLabel.addAction(Actions.sequence(Actions.alpha(0.0f),
                    Actions.fadeIn(0.5f),
                    Actions.delay(2.0f),
                    Actions.fadeOut(1.0f)));

            // Exit door to the campsite at fixed world coordinates.
            addEntity(new MapDoor(this, MapDoor.ExitType.CAMPSITE, 21.33f, 23.46f));

            // Reward chests
            final int numTestChests = GameApp.host.isAdReady() ? 2 : 3;
            // Two chests when an ad is ready, three otherwise, each with a random drop bonus
            // between 1.2 and 2.4.
            for (int i = 0; i < numTestChests; i++) {
                final Vector2 randomPoint = randomSpawnPoint(getMap());
                Chest testChest = new Chest(Chest.ChestState.CLOSED, this, randomPoint.x, randomPoint.y);
                testChest.setDropBonus(MathUtils.random(1.2f, 2.4f));
                addEntity(testChest);
            }

            Map<String, Object> param = new HashMap<>();
            // Analytics event 5 carries the constellation id and hero level, so hero must already
            // be set by onHeroReady.
            param.put("constellation", hero.getStats2().getHeroData().getConstellationId());
            param.put("player_lv", hero.getStats2().getLevel());

            GameApp.host.trackEvent(5, param);
        }

        // Every wave below 21 takes this path, hard-mode waves 12 to 20 included.
        if (wave < 21) {
            if (wave == 14) {
                // Achievement progress is written each time wave 14 is announced.
                PlayerData.getInstance().setAchievementProgress(3, 1);
            }

            // Boss waves are 5, 8, 11 and 14 through 20; they get an item chest at tile (20, 20)
            // and a longer pause before the next wave.
            final boolean isBossWave = (wave == 5 ||
                    wave == 8 ||
                    wave == 11 ||
                    wave >= 14);

            // The label sequence lasts 0.5 + 2 + 1 + velocity seconds before ResetTask: 8.5 s on a
            // boss wave, 4.5 s otherwise.
            final float velocity = isBossWave ? 5.0f : 1.0f;

            if (isBossWave) {
                Chest itemChest = new Chest(Chest.ChestState.CLOSED, this, tileToWorld(20), tileToWorld(20));
                itemChest.setLuckChance(0.5f);
                itemChest.setAutoClose(true);
                addEntity(itemChest);
            }

            waveLabel.setText("Wave " + wave);
            waveLabel.setPosition(screenWidth / 2 - waveLabel.getPrefWidth() / 2,
                    screenHeight / 2 - waveLabel.getPrefHeight() / 2);
            waveLabel.setVisible(true);
            // alpha(0) makes the label start transparent whatever a previous sequence left;
            // ResetTask runs last with this screen, and this method neither spawns monsters nor
            // clears waveStarted for these waves.
            waveLabel.addAction(Actions.sequence(
                    Actions.alpha(0.0f),
                    Actions.fadeIn(0.5f),
                    Actions.delay(2.0f),
                    Actions.fadeOut(1.0f),
                    Actions.delay(velocity),
                    Actions.run(new ResetTask(this))));
        }
    }

    /**
     * Generate a random walkable spawn point on the map grid.
     * Samples integer grid coordinates and converts to world position.
     *
     * @param map the path grid to check walkability against
     * @return a world-space coordinate that is walkable
     */
    private Vector2 randomSpawnPoint(PathGrid map) {
        int colX;
        int colY;

        // Rejection sampling: MathUtils.random(int, int) includes both ends, so columns 5 to 37
        // and rows 10 to 30 are drawn until a walkable cell comes up; if no cell in that box is
        // walkable the loop never ends.
        do {
            // (5, 10) -> (37, 30)
            colX = MathUtils.random(5, 37);
            colY = MathUtils.random(10, 30);
        } while (!map.isWalkable(colX, colY));

        // Both axes go through tileToWorld, so the result is in world units, as the entity
        // constructors expect.
        return new Vector2(tileToWorld(colX), tileToWorld(colY));
    }

    /**
     * Affects only screens constructed afterwards, since the wave initializer reads the flag at
     * construction and createHero reads it when called.
     */
    public static void setHardMode(boolean hardMode) {
        ArenaScreen.hardMode = hardMode;
    }

    // ================================================================
    // BaseBattleScreen abstract methods
    // ================================================================

    @Override
    public void initLevel() {
        setShowInfo(false);
        // Opens the skill panel when points are pending; tickLevel will not start a wave while
        // that panel is shown.
        if (hero.getStats2().getPendingSkillPoints() > 0) {
            toggleSkillPanel();
        }

        Label.LabelStyle style = new Label.LabelStyle(
                GameAssets.getInstance().getFont48(), Color.WHITE);
        // One hidden label is reused for every announcement; announceWave dereferences it, so
        // initLevel must run first.
        waveLabel = new Label("", style);
        waveLabel.setVisible(false);
        getStage().addActor(waveLabel);

        // The pause button is added only when the host is not the free version; its FinishListener
        // receives this screen and the button.
        if (!GameApp.host.isFreeVersion()) {
            com.badlogic.gdx.scenes.scene2d.Actor pauseButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(
                    GameAssets.getInstance().getAtlas("ui.pack").findRegion("touchPause"));
            // Placed 80 pixels in from the top-right corner.
            pauseButton.setPosition(screenWidth - 80, screenHeight - 80);
            pauseButton.addListener(new FinishListener(this, pauseButton));
            getStage().addActor(pauseButton);
        }

        SoundPlayer.playArenaMusic();
    }

    @Override
    public void tickLevel() {
        // Accumulates frame time for the time shown in the result dialog.
        elapsedTime += Gdx.graphics.getDeltaTime();

        // A wave starts only with the skill panel closed, no enemies left and waveStarted false;
        // setting waveStarted first stops the same empty field from bumping wave again next frame.
        // In hard mode the first increment goes from 11 to 12.
        if (!isSkillPanelShown() && getEnemyCount() == 0 && !waveStarted) {
            waveStarted = true;
            wave++;
            announceWave();
        }

        // The result dialog is built when the hero is dead and the stage reports itself paused.
        if (hero != null && hero.isDead() && isPaused()) {
            ResultDialog resultDialog = new ResultDialog();
            resultDialog.setPosition(screenWidth / 2 - resultDialog.getWidth() / 2,
                    screenHeight / 2 - resultDialog.getHeight() / 2);

            refreshHud();

            setPaused(true);

            // The best-record text is read before the top wave is updated below, so the dialog
            // shows the best from before this run.
            final StringBuilder msg = new StringBuilder()
                    .append(TextDb.getText("TIME_COST"))
                    .append(":").append(Geometry.formatTime(elapsedTime)).append("s ")
                    .append(TextDb.getText("BEST_RECORD"))
                    .append(":").append(PlayerData.getInstance().getSurvivalTopWave());

            // The continue option, with StartGameCallback as confirm listener, appears only when
            // adBlocked is false and the host reports an ad both ready and available.
            if (!adBlocked && GameApp.host.isAdReady() && GameApp.host.isAdAvailable(false)) {
                StartGameCallback confirmListener = new StartGameCallback(this);
                resultDialog.show("Wave " + wave, msg.toString(), false, true, confirmListener);
            } else {
                resultDialog.show("Wave " + wave, msg.toString(), false, true);
            }

            Map<String, Object> param = new HashMap<>();
            param.put("type", "survival");
            param.put("player_lv", hero.getStats2().getLevel());
            param.put("map", "arena");

            // Analytics event 0 reports a survival run with the hero level and the map name.
            GameApp.host.trackEvent(0, param);

            getStage().addActor(resultDialog);

            // The top wave only grows; a run ending below the record leaves it unchanged.
            if (wave > PlayerData.getInstance().getSurvivalTopWave()) {
                PlayerData.getInstance().setSurvivalTopWave(wave);
            }
        }

        if (Gdx.input.isKeyJustPressed(131) ||
                Input.isJustPressed(GamepadButton.START)) {
            if (isPaused()) {
                openPauseMenu();
            } else {
                closePopup();
            }
        }

        // While a popup is up, A or key 38 only closes it; B or key 39 closes it, saves player
        // data and posts the campsite HUD to the app.
        if (isPopupShowing()) {
            if (Input.isJustPressed(GamepadButton.A) ||
                    Gdx.input.isKeyPressed(38)) {
                closePopup();
            } else if (Input.isJustPressed(GamepadButton.B) ||
                    Gdx.input.isKeyPressed(39)) {
                closePopup();
                PlayerData.getInstance().save();
                GameApp.instance.post(CampsiteStage.initHud());
            }
        }

        // Key 133 toggles the hero between a PlayerController and a ChaseAi autopilot.
        if (KeyState.isKeyJustPressed(133)) {
            if (hero.getBehavior() instanceof ChaseAi) {
                hero.setBehavior(new PlayerController(hero));
            } else {
                ChaseAi ai = new ChaseAi(hero,
                        0.2f, 0.5f, true, true, 40, 2.0F);

                // Abilities are registered by their position in getSkillEffects, skipped skills
                // still counting, so with a non-triggerable skill at 0 and a triggerable one at 1
                // only index 1 is added.
                CopyOnWriteArrayList<Skill> skills = hero.getSkillEffects();
                for (int index = 0; index < skills.size(); index++) {
                    Skill skill = skills.get(index);
                    if (!SkillRegistry.getTemplate(skill.getSkillId()).isTriggerable()) {
                        continue;
                    }

                    ai.addAbility(new AbilityConfig(index, 5.0f, 0.3f));
                }

                hero.setBehavior(ai);
            }
        }
    }

    @Override
    public Hero createHero(PathGrid map) {
        final PlayerData data = PlayerData.getInstance();
        // Level 1 normally and 12 in hard mode; onHeroReady later sets the skill points to this
        // level.
        final int level = hardMode ? 12 : 1;
        final Hero2 heroData = new Hero2(level, data.getActiveMedal(),
                PlayerData.getInstance());
        // Starts at the fixed tile (15, 15), not at a random point like the enemies.
        final Hero hero = new Hero(heroData, this, "hero.sprite",
                "hero.png", tileToWorld(15), tileToWorld(15));

        // The player hero gets onResume(1), where every unit in spawnWave gets onResume(2).
        hero.side = Creature.Faction.PLAYER;
        hero.onResume(1);
        hero.setElite(true);

        return hero;
    }

    @Override
    public PathGrid createMap(com.badlogic.gdx.scenes.scene2d.Stage stage, com.badlogic.gdx.graphics.OrthographicCamera camera) {
        // arenaDefine is kept for initWorldObjects, which reads its events, so this must run
        // first; lights are disabled on the map itself.
        MapDefine mapDefine = MapDefine.load("maps/MapArenaDefine.xml");
        this.arenaDefine = new MapNode(MapNode.NodeType.FIGHT, mapDefine);
        this.arenaMap = new LevelMap(arenaDefine);
        this.arenaMap.setLightsEnabled(false);
        // Tiles load from arenanew.tmx with an empty second argument.
        this.arenaMap.loadMap("maps/arenanew.tmx", "");

        return arenaMap;
    }

    @Override
    public void onHeroReady(Hero hero) {
        final PlayerData data = PlayerData.getInstance();
        // Equipment is gathered into the hero's stats and skill levels are cleared before skill
        // points are set to the hero level, so a hard-mode hero starts with 12 points.
        data.collectEquipped(hero.getStats2());
        data.clearSkillLevels();

        hero.setHairStyle(data.getHairName());
        hero.syncAnimation();

        hero.getStats2().setSkillPoints(hero.getStats2().getLevel());

        // Stored last; tickLevel, announceWave and the result dialog all dereference this field.
        this.hero = hero;
    }

    @Override
    public void initWorldObjects(PathGrid map, World b2dWorld,
                                 box2dLight.RayHandler boxRenderer,
                                 box2dLight.PointLight rayHandler) {
        // The cast relies on createMap having returned a LevelMap.
        final LevelMap levelMap = (LevelMap) map;
        levelMap.createWorldObjects(this, boxRenderer);

        // boxRenderer is the RayHandler and rayHandler the PointLight: the handler gets a 0.4 grey
        // ambient, and the light sees through obstacles with distance 15 and a grey colour.
        boxRenderer.setAmbientLight(0.4f, 0.4f, 0.4f, 1.0f);
        rayHandler.setXray(true);
        rayHandler.setDistance(15.0f);
        rayHandler.setColor(Color.GRAY);

        // Each ChestDrop event of the arena node becomes an app.entity.Chest, a different class
        // from the dungeon Chest used for wave rewards.
        for (ChestDrop chestDrop : this.arenaDefine.getEvents()) {
            final app.entity.Chest eventEntity = new app.entity.Chest(this, chestDrop);
            addEntity(eventEntity);
        }
    }

    @Override
    public void onMapUnloaded(PathGrid map) {
    }

    @Override
    public boolean queueRemoval(PhysicsEntity entity) {
        // Creatures whose team is not 1 raise killCount and lift maxLevel to their stat kind as
        // they are queued, so removing kinds 3, 5 and 4 leaves maxLevel at 5; non-creatures are
        // not counted and the super call always runs.
        if (entity instanceof Creature) {
            final Creature enemy = (Creature)entity;
            if (enemy.getTeam() == 1) { // player
                // ignore
            } else { // enemy
                killCount += 1;

                final int level = enemy.getStats().getKind();
                maxLevel = level > maxLevel ? level : maxLevel;
            }
        }

        return super.queueRemoval(entity);
    }

    @Override
    public void dispose() {
        // Music stops after the base dispose.
        super.dispose();
        SoundPlayer.stopArenaMusic();
    }

    // The pause button of the touch controls.
    public void finishWave() {
        openPauseMenu();
    }

    // After a resurge the paused battle goes on.
    public void resumeBattle() {
        resumeGame();
    }
}
