/*
 * Runs an arena fight on a fixed tiled map. createMap and initWorldObjects build and light the
 * map, and createHero and onHeroReady build the player hero and store it. initLevel shows a "Get
 * ready" label whose action sequence ends by running a MapResetTask, and spawnUnits places the
 * opponents for the chosen ArenaMode and sets the ready flag. tickLevel then checks each frame for
 * a win (no enemies left once ready) or a loss (player health at or below zero), and builds the
 * result dialog once. In RANK mode spawnUnits reads playerUnit, so onHeroReady must run before it.
 */
package game.arena;

import app.effect.Geometry;
import box2dLight.RayHandler;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.dungeon.map.LevelMap;
import app.dungeon.map.MapDefine;
import app.dungeon.map.MapNode;
import map.pathfind.PathGrid;
import game.buff.BaseBuff;
import game.buff.BuffType;
import app.constellation.ConstellationInstance;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.Hero2;
import app.entity.HeroLoader;
import app.entity.LayoutStyle;
import app.entity.MonsterFactory;
import ai.ChaseAi;
import app.equipment.EquipmentInstance;
import app.skill.Skill;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;
import app.skilltree.CardData;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ArenaScene extends BattleStage {
   private LevelMap arenaMap;
   private boolean ready;
   /**
    * Stays null until a win or loss is decided; tickLevel tests it first, so the dialog, score and
    * analytics event are each produced once.
    */
   private ResultDialog resultDialog;
   private float elapsedTime;
   private Hero playerUnit;
   /**
    * Assigned only in RANK mode and null otherwise, which the defeat branch checks before buffing
    * it.
    */
   private Hero enemyUnit;
   private MapNode mapDefine;
   CampsiteStage game;
   private int scoreBase;
   private int variant;
   ArenaScene.ResultListener listener;
   private ArenaScene.ArenaMode mode;
   private CardData rankData;

   public ArenaScene(CampsiteStage game, ArenaScene.ArenaMode mode, int variant, int scoreBase, CardData rankData, ArenaScene.ResultListener listener) {
      this.game = game;
      this.scoreBase = scoreBase;
      this.variant = variant;
      this.listener = listener;
      this.mode = mode;
      this.rankData = rankData;
   }

   /**
    * Leaves scoreBase at 0 and rankData null, so it suits HERO and MONSTER modes only; RANK mode
    * dereferences rankData in spawnUnits.
    */
   public ArenaScene(CampsiteStage game, ArenaScene.ArenaMode mode, int variant, ArenaScene.ResultListener listener) {
      this(game, mode, variant, 0, null, listener);
   }

   /**
    * HERO loads one hero at tile (20, 9). MONSTER variant 1 scatters ten level-2 icearchers at
    * random tiles with x in 16..25 and y in 12..29. RANK rebuilds an opponent from rankData, gives
    * both heroes ChaseAi behaviours and hides the controls.
    */
   final void spawnUnits() {
      if(this.mode == ArenaScene.ArenaMode.HERO) {
         Hero hero = HeroLoader.loadHero(this, "HeroDefine" + this.variant + ".xml", this.tileToWorld(20), this.tileToWorld(9), 20);
         hero.setLevel(2);
         hero.syncAnimation();
         hero.recoverFromHit(Creature.Facing.UP);
         this.addEntity(hero);
         this.addUnitToBar(hero);
      } else {
         int index;
         PhysicsEntity monster;
         if(this.mode == ArenaScene.ArenaMode.MONSTER) {
            if(this.variant == 1) {
               for(index = 0; index < 10; ++index) {
                  monster = MonsterFactory.createMonster(this, "icearcher", this.tileToWorld(MathUtils.random(16, 25)), this.tileToWorld(MathUtils.random(12, 29)), 20);
                  monster.setLevel(2);
                  this.addEntity(monster);
               }
            }
         } else if(this.mode == ArenaScene.ArenaMode.RANK) {
            // The constellation takes each skill index from rankData, then becomes the basis of
            // the opponent's Hero2 stats, which take every equipped card.
            ConstellationInstance constellation = new ConstellationInstance(this.rankData.getConstellation());
            Iterator indexIterator = this.rankData.getIndices().iterator();

            while(indexIterator.hasNext()) {
               int skillIndex = ((Integer)indexIterator.next()).intValue();
               constellation.addSkill(skillIndex);
            }

            Hero2 stats = new Hero2(12, constellation);
            Iterator cardIterator = this.rankData.getCards().iterator();

            while(cardIterator.hasNext()) {
               EquipmentInstance equipment = (EquipmentInstance)cardIterator.next();
               stats.addEquipment(equipment);
            }

            this.enemyUnit = new Hero(stats, this, "hero.sprite", "hero.png", this.tileToWorld(20), this.tileToWorld(9), 1.0F, false);
            this.enemyUnit.setElite(true);
            this.enemyUnit.setLevel(2);
            this.enemyUnit.syncAnimation();
            this.enemyUnit.recoverFromHit(Creature.Facing.UP);
            this.enemyUnit.setHairStyle(this.rankData.getHair());
            this.enemyUnit.setName(this.rankData.getName());
            this.addEntity(this.enemyUnit);
            this.addUnitToBar(this.enemyUnit);
            ChaseAi enemyAi = new ChaseAi(this.enemyUnit, 0.0F, 0.0F, true, true, 20.0F, this.rarityOf(this.rankData.getConstellation()));
            this.enemyUnit.setBehavior(enemyAi);

            // Twelve learning attempts, run after the AI is attached; the ability lists below are
            // read only after them.
            for(int learnCount = 0; learnCount < 12; ++learnCount) {
               stats.tryLearnSkill();
            }

            // give both AIs the abilities of the skills their units know
            CopyOnWriteArrayList enemySkills = this.enemyUnit.getSkillEffects();

            for(index = 0; index < enemySkills.size(); ++index) {
               Skill skill = (Skill)enemySkills.get(index);
               SkillDefinition definition = SkillRegistry.getTemplate(skill.getSkillId());
               enemyAi.addAbility(definition.createParticle(index));
            }

            // The player also gets a ChaseAi, so both sides fight on their own; the AI argument
            // comes from the hero data level, e.g. level 8 gives 4 and level 5 gives 1.
            int playerLevel = this.playerUnit.getStats2().getHeroData().getLevel();
            ChaseAi playerAi = new ChaseAi(this.playerUnit, 0.0F, 0.0F, true, true, 20.0F, this.rarityOf(playerLevel));
            this.playerUnit.setBehavior(playerAi);
            this.playerUnit.moveTo(this.tileToWorld(20), this.tileToWorld(27));
            CopyOnWriteArrayList playerSkills = this.playerUnit.getSkillEffects();

            for(index = 0; index < playerSkills.size(); ++index) {
               Skill skill = (Skill)playerSkills.get(index);
               SkillDefinition definition = SkillRegistry.getTemplate(skill.getSkillId());
               playerAi.addAbility(definition.createParticle(index));
            }

            this.setControlsVisible(false);
         }
      }

      this.ready = true;
   }

   /**
    * Example with scoreBase 250 and hpRatio 0.5: 250 * 3 = 750, integer division by 300 gives 2,
    * and 2 * 1.5 = 3.0 truncates to 3. Because the division is integer, any scoreBase under 100
    * gives 0.
    */
   private int computeScore() {
      float hpRatio = this.playerUnit.getStats2().getHpRatio();
      return (int)(this.scoreBase * 3 / 300 * (hpRatio + 1.0F));
   }

   /**
    * Returns 4 for inputs 4, 8, 9 and 10, and 1 for every other value.
    */
   private int rarityOf(int value) {
      return value != 4 && value != 8 && value != 9 && value != 10?1:4;
   }

   /**
    * The label starts transparent, fades in over 0.3 s, holds 1 s and fades out over 0.5 s;
    * MapResetTask runs about 1.8 s after it is added. Music starts at once.
    */
   @Override
   public void initLevel() {
      Label.LabelStyle style = new Label.LabelStyle(GameAssets.getInstance().getFont48(), Color.WHITE);
      Label readyLabel = new Label("Get ready", style);
      readyLabel.addAction(Actions.sequence(new Action[]{Actions.alpha(0.0F), Actions.fadeIn(0.3F), Actions.delay(1.0F), Actions.fadeOut(0.5F), Actions.run(new MapResetTask(this))}));
      readyLabel.setPosition((float)(this.screenWidth / 2) - readyLabel.getPrefWidth() / 2.0F, (float)(this.screenHeight / 2) - readyLabel.getPrefHeight() / 2.0F);
      this.getStage().addActor(readyLabel);
      SoundPlayer.playArenaMusic();
   }

   @Override
   public void tickLevel() {
      this.elapsedTime += Gdx.graphics.getDeltaTime();
      if(this.resultDialog == null) {
         // ready keeps the empty arena before spawning from counting as a win. A win is checked
         // before a loss, so when both happen in one tick the victory dialog is shown.
         if(this.getEnemyCount() == 0 && this.ready) {
            int score = this.computeScore();
            // RANK mode prefixes "+score"; every mode shows the elapsed time and remaining HP as a
            // truncated percentage, e.g. hpRatio 0.734 shows 73%. The stage is paused once the
            // dialog is added.
            this.resultDialog = new ResultDialog(new ForestLayerShowTask(this, score));
            this.resultDialog.setPosition((float)(this.screenWidth / 2) - this.resultDialog.getWidth() / 2.0F, (float)(this.screenHeight / 2) - this.resultDialog.getHeight() / 2.0F);
            StringBuilder message = new StringBuilder();
            if(this.mode == ArenaScene.ArenaMode.RANK) {
               message.append("\n\n+");
               message.append(score);
               message.append(TextDb.getText("SCORE"));
               message.append("\n\n");
            }

            StringBuilder summary = message.append(TextDb.getText("TIME_COST")).append(":").append(Geometry.format(this.elapsedTime)).append("s ").append(TextDb.getText("REMAINING_HP")).append(":").append((int)(this.playerUnit.getStats2().getHpRatio() * 100.0F)).append("%");
            this.resultDialog.show(TextDb.getText("CHALLENGE_SUCCESS"), summary.toString(), true, true);
            this.getStage().addActor(this.resultDialog);
            this.setPaused(true);
         } else if(this.playerUnit != null && this.playerUnit.getStats().getHealth() <= 0.0F) {
            int score = this.computeScore();
            this.resultDialog = new ResultDialog(new ForestLayerHideTask(this, score));
            this.resultDialog.setPosition((float)(this.screenWidth / 2) - this.resultDialog.getWidth() / 2.0F, (float)(this.screenHeight / 2) - this.resultDialog.getHeight() / 2.0F);
            StringBuilder message = new StringBuilder();
            if(this.mode == ArenaScene.ArenaMode.RANK) {
               message.append("\n-");
               message.append(score);
               message.append(TextDb.getText("SCORE"));
            }

            this.resultDialog.show(TextDb.getText("CHALLENGE_FAILED"), message.toString(), false, true);
            this.getStage().addActor(this.resultDialog);
            this.resultDialog.setVisible(false);
            this.resultDialog.addAction(Actions.sequence(new Action[]{Actions.delay(2.0F), Actions.show(), Actions.run(new CaveEnableTask(this))}));
            this.finishLevel();
            if(this.enemyUnit != null && !this.enemyUnit.isDead()) {
               // keeps the surviving enemy from being stunned once the fight is over
               LayoutStyle buffParams = new LayoutStyle();
               buffParams.setCount(999);
               buffParams.setWeight(1.0F);
               this.enemyUnit.getStats2().applyModifier(new BaseBuff(BuffType.DIZZY_RESISTANCE_MAX, this.enemyUnit, buffParams, -1.0F, DamageType.NONE, 0, 0.0F, 0.0F));
            }

            if(this.mode != ArenaScene.ArenaMode.RANK) {
               HashMap event = new HashMap();
               event.put("type", "challenge");
               event.put("player_lv", Integer.valueOf(this.playerUnit.getStats2().getLevel()));
               event.put("map", "arena");
               GameApp.Analytics.track(0, event);
            }
         }
      }

   }

   @Override
   public Hero createHero(PathGrid grid) {
      // Stats come from the active medal and PlayerData; the hero starts at tile (20, 27) on the
      // player faction, elite at level 1.
      Hero2 stats = new Hero2(12, PlayerData.getInstance().getActiveMedal(), PlayerData.getInstance());
      Hero hero = new Hero(stats, this, "hero.sprite", "hero.png", this.tileToWorld(20), this.tileToWorld(27));
      hero.side = Creature.Faction.PLAYER;
      hero.setLevel(1);
      hero.setElite(true);
      return hero;
   }

   @Override
   public PathGrid createMap(com.badlogic.gdx.scenes.scene2d.Stage stage, com.badlogic.gdx.graphics.OrthographicCamera camera) {
      MapDefine define = MapDefine.load("maps/MapArenaDefine.xml");
      // The returned LevelMap is the grid that initWorldObjects casts back, so both must keep
      // using LevelMap.
      this.mapDefine = new MapNode(MapNode.NodeType.FIGHT, define);
      this.arenaMap = new LevelMap(this.mapDefine);
      this.arenaMap.setLightsEnabled(false);
      this.arenaMap.loadMap("maps/arenanew.tmx", "");
      return this.arenaMap;
   }

   @Override
   public void onHeroReady(Hero hero) {
      // Equipment is collected into the stats and skill levels are cleared before any learning,
      // and playerUnit must be set before spawnUnits reads it in RANK mode.
      this.playerUnit = hero;
      PlayerData playerData = PlayerData.getInstance();
      Hero2 stats = hero.getStats2();
      playerData.collectEquipped(stats);
      hero.setHairStyle(playerData.getHairName());
      hero.syncAnimation();
      playerData.clearSkillLevels();

      // Two attempts per pass, 24 in total, against the opponent's 12 in RANK mode.
      for(int learnCount = 0; learnCount < 12; ++learnCount) {
         stats.tryLearnSkill();
         stats.tryLearnSkill();
      }

   }

   /**
    * Sets a 0.4 grey ambient light and turns the given point light into a 15-unit grey x-ray
    * light.
    */
   @Override
   public void initWorldObjects(PathGrid grid, World world, RayHandler rayHandler, box2dLight.PointLight light) {
      ((LevelMap)grid).createWorldObjects(this, rayHandler);
      rayHandler.setAmbientLight(0.4F, 0.4F, 0.4F, 1.0F);
      light.setXray(true);
      light.setDistance(15.0F);
      light.setColor(Color.GRAY);
   }

   @Override
   public void onMapUnloaded(PathGrid grid) {
   }

   public static enum ArenaMode {
      HERO,
      MONSTER,
      RANK
   }

   public interface ResultListener {
      void onVictory(int score);

      void onDefeat(int score);

      // ForestLayerShow/HideTask call the pair under these names.
      default void showLayer(int score) { onVictory(score); }

      default void hideLayer(int score) { onDefeat(score); }
   }
}
