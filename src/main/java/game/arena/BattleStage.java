/*
 * Runs one top-down battle screen on libGDX: a scene2d Stage holds the HUD and touch controls,
 * while a zero-gravity Box2D World with box2d lights holds the bodies of the entities that
 * subclasses place through createMap, createHero, initWorldObjects and the hook methods. Each
 * render frame updates and draws map layers, entities, effects and floating texts into a frame
 * buffer, hands that buffer to the ShockwaveRenderer, steps physics, clamps the camera to the map,
 * then applies queued entity additions and removals before updating skill slots, queued runnables
 * and the stage. Entities join or leave the live list only through pendingAdd and pendingRemove,
 * so the list is never changed while render iterates it. The running flag, toggled by setPaused
 * and resumeGame, decides whether entities update, and enemyCount is kept by addEntity,
 * queueRemoval and updateEnemyCount.
 */
package game.arena;

import com.badlogic.gdx.Gdx;
import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.effect.HpBar;
import app.effect.ExpBar;
import app.effect.Numbers;
import app.effect.TouchPoint;
import app.effect.Wobble;
import app.entity.Chest;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.Hero2;
import app.input.Input;
import app.mission.MissionList;
import app.skill.Skill;
import app.skilltree.SkillTreeGroup;
import app.settings.ui.TabbedMenu;
import app.constellation.ConstellationInstance;
import ai.PlayerController;
import map.pathfind.FixedPoint;
import map.pathfind.PathFinder;
import map.pathfind.PathGrid;
import ui.guide.GuideScreen;
import ui.reward.RewardPanel;
import ui.reward.RewardType;
import app.base.BaseScreen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered as the physics world's contact listener and as the second input processor behind the
 * scene2d stage, so it only sees touches the stage did not consume.
 */
public abstract class BattleStage extends BaseScreen
        implements ContactListener, com.badlogic.gdx.InputProcessor {
   /**
    * Monitor object that createBody, removeEntity, queryArea and applyExplosion synchronize on
    * around their physicsWorld calls.
    */
   private byte[] physicsLock = new byte[0];
   /**
    * Index into slotButtons of the skill slot under the current touch, or -1; touchDown sets it
    * and touchUp resets it.
    */
   private int touchedIndex = -1;
   /**
    * Screen pixels per world unit: the camera viewport is the screen size divided by this, so a
    * 1280-pixel-wide screen gives a viewport about 42.67 units wide.
    */
   protected float designSize = 30.0F;
   public int screenWidth;
   public int screenHeight;
   private com.badlogic.gdx.scenes.scene2d.Stage stage;
   private com.badlogic.gdx.InputMultiplexer inputMultiplexer;
   private ShockwaveRenderer postProcessor;
   /**
    * Work queued by runOnRender; drained at the end of each render call.
    */
   private ArrayList<Runnable> pendingRunnables;
   /**
    * Only gates logEvent; the constructor sets it and finishLevel clears it.
    */
   private boolean inputEnabled;
   private com.badlogic.gdx.scenes.scene2d.ui.Touchpad touchPad;
   private com.badlogic.gdx.scenes.scene2d.ui.Image touchAttackButton;
   private com.badlogic.gdx.scenes.scene2d.ui.Image touchGetButton;
   private com.badlogic.gdx.scenes.scene2d.ui.Image touchBButton;
   /**
    * These three request flags are all reset to false whenever setControlsVisible runs.
    */
   boolean actionPending;
   boolean skipRequested;
   boolean retreatRequested;
   /**
    * The five slot arrays are parallel and indexed like player.getSkills(); rebuildSkillSlots
    * recreates all of them together.
    */
   private com.badlogic.gdx.scenes.scene2d.ui.Image[] slotButtons;
   private com.badlogic.gdx.scenes.scene2d.ui.Image[] slotShades;
   private com.badlogic.gdx.scenes.scene2d.ui.Label[] slotNameLabels;
   private com.badlogic.gdx.scenes.scene2d.ui.Label[] slotValueLabels;
   /**
    * True once a slot's cooldown has finished and its pulse has played, so the pulse runs once per
    * cooldown.
    */
   private boolean[] slotDone;
   private com.badlogic.gdx.scenes.scene2d.ui.Label fpsLabel;
   private com.badlogic.gdx.scenes.scene2d.ui.Label levelLabel;
   private com.badlogic.gdx.scenes.scene2d.ui.Image statsFrame;
   /**
    * False while paused; render only calls entity.update() while this is true, but keeps drawing.
    */
   private boolean running;
   private boolean infoVisible;
   private com.badlogic.gdx.scenes.scene2d.ui.TextArea messageLabel;
   private TextureAtlas uiAtlas;
   private com.badlogic.gdx.graphics.OrthographicCamera camera;
   private PathGrid mapLayer;
   private MissionList levelInfo;
   private box2dLight.RayHandler debugRenderer;
   private box2dLight.PointLight ambientLight;
   private World physicsWorld;
   /**
    * Live entities iterated by render; changed only when render flushes pendingAdd and
    * pendingRemove after its loops.
    */
   private ArrayList<PhysicsEntity> entities;
   private ArrayList<PhysicsEntity> pendingAdd;
   private ArrayList<PhysicsEntity> pendingRemove;
   /**
    * A copy-on-write list so render can remove finished effects while iterating it.
    */
   private CopyOnWriteArrayList<AnimatedEntity> effects;
   /**
    * Effects that draw on top this frame; filled and cleared inside each render call.
    */
   private ArrayList<AnimatedEntity> lateEffects;
   private ArrayList<FloatingText> floatingTexts;
   private ArrayList<Effect> deferredDraw;
   /**
    * Creatures visible this frame, kept in descending y order so lower ones are drawn last.
    */
   private ArrayList<Creature> sortBuffer;
   /**
    * World positions of off-screen enemies that get a direction arrow this frame.
    */
   private ArrayList<Vector2> rangeSpots;
   /**
    * Created lazily on the first render at the window's pixel size.
    */
   private FrameBuffer frameBuffer;
   private Wobble wobble;
   private TouchPoint touchState;
   private Hero player;
   private BossHealthBar bottomBar;
   private com.badlogic.gdx.scenes.scene2d.ui.Label hpLabel;
   private com.badlogic.gdx.scenes.scene2d.ui.Label mpLabel;
   private HpBar mpBar;
   private HpBar hpBar;
   private com.badlogic.gdx.scenes.scene2d.ui.Image consIcon;
   private ExpBar expBar;
   private InventoryGrid heroCard;
   private RewardPanel battleLog;
   private float uiScale;
   /**
    * The single pause or level-up popup, held apart from menuStack.
    */
   com.badlogic.gdx.scenes.scene2d.Group popupMenu;
   /**
    * Popups opened through showPopup, top one last; closeTopMenu pops them.
    */
   private ArrayList<com.badlogic.gdx.scenes.scene2d.Group> menuStack;
   private SkillPanel skillPanel;
   /**
    * Count of enemies still in play; raised by addEntity and updateEnemyCount, lowered by
    * queueRemoval and updateEnemyCount.
    */
   private int enemyCount;
   private DirectionArrow rangeRenderer;

   /**
    * Builds input routing and the post-processor first, because initWorld and initHud add actors
    * to the stage and rely on those being set.
    */
   public BattleStage() {
      super(GameApp.instance);
      this.screenWidth = Config.defaultWidth;
      this.screenHeight = Config.defaultHeight;
      // Keeps the platform back key as an input event instead of leaving the app.
      Gdx.input.setCatchBackKey(true);
      // StretchViewport scales the fixed virtual size onto any window, so HUD positions are in
      // virtual pixels.
      this.stage = new com.badlogic.gdx.scenes.scene2d.Stage(new com.badlogic.gdx.utils.viewport.StretchViewport(this.screenWidth, this.screenHeight));
      this.inputMultiplexer = new com.badlogic.gdx.InputMultiplexer();
      // The stage is added before this screen, so the multiplexer hands a touch to this class only
      // when no UI actor handled it.
      this.inputMultiplexer.addProcessor(this.stage);
      this.inputMultiplexer.addProcessor(this);
      Gdx.input.setInputProcessor(this.inputMultiplexer);
      this.postProcessor = new ShockwaveRenderer(this);
      this.pendingRunnables = new ArrayList<>();
      this.inputEnabled = true;
      this.initWorld();
   }

   /**
    * Order matters: the map needs the camera, initWorldObjects needs the world and lights, the
    * hero needs the map, and initHud reads the hero's stats.
    */
   private void initWorld() {
      this.uiAtlas = GameAssets.getInstance().loadAtlas("ui.pack");
      this.wobble = new Wobble();
      this.pendingRemove = new ArrayList<>();
      this.pendingAdd = new ArrayList<>();
      this.sortBuffer = new ArrayList<>();
      this.entities = new ArrayList<>();
      this.deferredDraw = new ArrayList<>();
      this.effects = new CopyOnWriteArrayList<>();
      this.lateEffects = new ArrayList<>();
      this.floatingTexts = new ArrayList<>();
      this.menuStack = new ArrayList<>();
      // The viewport is in world units, so world coordinates are pixels divided by designSize.
      this.camera = new com.badlogic.gdx.graphics.OrthographicCamera(this.screenWidth / this.designSize, this.screenHeight / this.designSize);
      this.camera.position.set(0.0F, 0.0F, 0.0F);
      this.camera.update();
      this.mapLayer = this.createMap(this.stage, this.camera);
      // Zero gravity suits a top-down view; the second argument lets resting bodies sleep.
      this.physicsWorld = new World(new Vector2(0.0F, 0.0F), true);
      this.physicsWorld.setContactListener(this);
      box2dLight.RayHandler.setGammaCorrection(true);
      box2dLight.RayHandler.useDiffuseLight(true);
      this.debugRenderer = new box2dLight.RayHandler(this.physicsWorld);
      // Every light created later inherits this filter; createCircle sets the same values per
      // light.
      box2dLight.Light.setGlobalContactFilter((short)1, (short)-1, (short)1);
      this.debugRenderer.setAmbientLight(0.23F, 0.23F, 0.23F, 1.0F);
      this.debugRenderer.setCulling(true);
      this.debugRenderer.setBlur(true);
      this.debugRenderer.setBlurNum(2);
      // A 100-ray grey point light of distance 25; render moves it to the player every frame.
      this.ambientLight = new box2dLight.PointLight(this.debugRenderer, 100, com.badlogic.gdx.graphics.Color.GRAY, 25.0F, 0.0F, 0.0F);
      this.ambientLight.setStaticLight(true);
      this.ambientLight.setSoftnessLength(2.5F);
      // Subclasses get the world, ray handler and light so they can place their own bodies and
      // lights.
      this.initWorldObjects(this.mapLayer, this.physicsWorld, this.debugRenderer, this.ambientLight);
      this.player = this.createHero(this.mapLayer);
      PlayerController playerCtrl = new PlayerController(this.player);
      this.player.setController(playerCtrl);
      this.player.side = Creature.Faction.PLAYER;
      // Hooks run before addEntity, so subclasses can set up the hero before it is queued.
      this.onHeroCreated(this.player);
      // Only queued: the player joins entities at the end of the first render.
      this.addEntity((PhysicsEntity)this.player);
      this.setupMap(this.mapLayer);
      this.rangeRenderer = new DirectionArrow(this);
      this.rangeSpots = new ArrayList<>();
      this.initHud();
   }

   /**
    * uiScale is screen width over a 1280 design width, so a 1920-wide stage gives 1.5 and every
    * scaled HUD offset grows by half.
    */
   private void initHud() {
      this.uiScale = this.screenWidth / 1280.0F;
      this.statsFrame = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("statsbar"));
      this.statsFrame.setScale(this.uiScale);
      // Anchors the stats frame to the top-left, 20 pixels in, using its scaled height.
      this.statsFrame.setPosition(20.0F, this.screenHeight - this.statsFrame.getHeight() * this.uiScale);
      this.stage.addActor(this.statsFrame);
      com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle lbs = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getSmallFont(), com.badlogic.gdx.graphics.Color.WHITE);
      this.fpsLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", lbs);
      this.fpsLabel.setPosition(70.0F, (float)(this.screenHeight - 32));
      this.stage.addActor(this.fpsLabel);
      this.levelLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", lbs);
      this.levelLabel.setColor(com.badlogic.gdx.graphics.Color.LIGHT_GRAY);
      // refreshHud later re-centres this label on each refresh.
      this.levelLabel.setPosition(this.statsFrame.getX() + 152.0F, this.statsFrame.getY() + 137.0F);
      this.stage.addActor(this.levelLabel);
      this.hpBar = new HpBar(this.uiAtlas.findRegion("hpbar"), 0.0F, 1.0F, true);
      this.hpBar.setScale(this.uiScale);
      this.hpBar.k(1.0F);
      // Bar offsets are relative to the stats frame and scaled by uiScale, so they track the frame
      // at any resolution.
      this.hpBar.d(this.statsFrame.getX() + this.uiScale * 120.0F, this.statsFrame.getY() + this.uiScale * 86.0F);
      this.stage.addActor(this.hpBar);
      lbs = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getBarFont(), com.badlogic.gdx.graphics.Color.WHITE);
      this.hpLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", lbs);
      this.hpLabel.setY(this.hpBar.getY() + 8.0F);
      this.stage.addActor(this.hpLabel);
      this.mpBar = new HpBar(this.uiAtlas.findRegion("mpbar"), 0.0F, 1.0F, true);
      this.mpBar.setScale(this.uiScale);
      this.mpBar.k(1.0F);
      this.mpBar.d(this.statsFrame.getX() + this.uiScale * 117.0F, this.statsFrame.getY() + this.uiScale * 67.0F);
      this.stage.addActor(this.mpBar);
      this.mpLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", lbs);
      this.mpLabel.setY(this.mpBar.getY() + 6.0F);
      this.stage.addActor(this.mpLabel);
      // Reads the hero's constellation, which requires createHero to have run.
      ConstellationInstance cons = this.player.getStats2().getConstellation();
      // The icon region name is built from the constellation's icon index.
      this.consIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("cons" + cons.getIconIndex()));
      this.consIcon.setScale(this.uiScale * 0.65F);
      this.consIcon.setPosition(this.statsFrame.getX() + this.uiScale * 19.0F, this.statsFrame.getY() + this.uiScale * 30.0F);
      this.stage.addActor(this.consIcon);
      this.expBar = new ExpBar(this.uiAtlas.findRegion("expbar"), 0.0F, 1.0F);
      this.expBar.d(true);
      this.expBar.setScale(this.uiScale);
      this.expBar.k(0.0F);
      this.expBar.d(this.statsFrame.getX() + this.uiScale * 13.0F, this.statsFrame.getY() + this.uiScale * 35.0F);
      this.stage.addActor(this.expBar);
      this.heroCard = new InventoryGrid(this.player);
      this.heroCard.setPosition(this.statsFrame.getX() + this.uiScale * 144.0F, this.statsFrame.getY() + this.uiScale * 23.0F);
      this.stage.addActor(this.heroCard);
      this.bottomBar = new BossHealthBar();
      this.bottomBar.setPosition((this.screenWidth - this.bottomBar.getWidth()) / 2.0F, this.screenHeight - this.bottomBar.getHeight() - 20.0F);
      this.stage.addActor(this.bottomBar);
      com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle msgStyle = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
      msgStyle.font = GameAssets.getInstance().getMenuFont();
      msgStyle.fontColor = com.badlogic.gdx.graphics.Color.FOREST;
      com.badlogic.gdx.graphics.g2d.Sprite msgBg = new com.badlogic.gdx.graphics.g2d.Sprite(this.uiAtlas.findRegion("white"));
      msgBg.setColor(1.0F, 1.0F, 1.0F, 0.3F);
      msgStyle.background = new com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable(msgBg);
      this.messageLabel = new com.badlogic.gdx.scenes.scene2d.ui.TextArea("", msgStyle);
      // Height is reset in refreshHud to 16 pixels per text line.
      this.messageLabel.setSize(340.0F, 400.0F);
      this.messageLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
      this.messageLabel.setColor(1.0F, 1.0F, 1.0F, 0.4F);
      this.messageLabel.setPosition(18.0F, 0.0F);
      this.messageLabel.setVisible(false);
      this.stage.addActor(this.messageLabel);
      com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable trackDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.uiAtlas.findRegion("touchBackground"));
      com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable knobDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.uiAtlas.findRegion("touchKnob"));
      com.badlogic.gdx.scenes.scene2d.ui.Touchpad.TouchpadStyle padStyle = new com.badlogic.gdx.scenes.scene2d.ui.Touchpad.TouchpadStyle(trackDrawable, knobDrawable);
      // Touch controls exist only without a keyboard and without an active Input device; otherwise
      // touchPad and the three buttons stay null, which the null checks elsewhere rely on.
      if (!GameApp.host.hasKeyboard() && !Input.isActive()) {
         this.touchPad = new com.badlogic.gdx.scenes.scene2d.ui.Touchpad(10.0F, padStyle);
         this.touchPad.setResetOnTouchUp(true);
         this.stage.addActor(this.touchPad);
         this.touchAttackButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("toucha"));
         this.touchAttackButton.addListener(new LeftPressListener(this));
         this.stage.addActor(this.touchAttackButton);
         this.touchGetButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("touchGet"));
         this.touchGetButton.addListener(new RightPressListener(this));
         this.stage.addActor(this.touchGetButton);
         // The pick-up button starts hidden; setGetButtonVisible is the only place that shows it.
         this.setGetButtonVisible(false);
         this.touchBButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("touchb"));
         this.touchBButton.addListener(new JumpPressListener(this));
         this.stage.addActor(this.touchBButton);
         this.setControlsVisible(true);
      }

      // Set before initLevel so a subclass can pause during level setup through setPaused.
      this.running = true;
      this.initLevel();
      // Created after initLevel, so logEvent calls made during initLevel are dropped by its null
      // check.
      this.battleLog = new RewardPanel();
      this.stage.addActor(this.battleLog);
   }

   /**
    * Creates a point light on the shared ray handler with the same contact filter as the global
    * one.
    */
   public box2dLight.Light createCircle(int rays, com.badlogic.gdx.graphics.Color col, float x, float y, float dist) {
      box2dLight.Light lightCir = new box2dLight.PointLight(this.debugRenderer, rays, col, x, y, dist);
      lightCir.setContactFilter((short)1, (short)-1, (short)1);
      return lightCir;
   }

   /**
    * Returns the first qualifying creature in entity order, not the nearest; dead creatures and
    * the source's own group are skipped unless the source is forced.
    */
   public Creature findTargetInRange(Creature source, float range) {
      float rangeSq = range * range;
      for (PhysicsEntity entity : this.entities) {
         if (!(entity instanceof Creature)) {
            continue;
         }
         Creature creature = (Creature)entity;
         if (creature.isDead() || !source.isForced() && creature.getGroup() == source.getGroup()) {
            continue;
         }
         float dx = source.getX() - creature.getX();
         float dy = source.getY() - creature.getY();
         // Strict comparison on squared distance: with range 3 a creature exactly 3 away is not
         // found.
         if (dx * dx + dy * dy < rangeSq) {
            return creature;
         }
      }
      return null;
   }

   public abstract Hero createHero(PathGrid map);

   public abstract PathGrid createMap(com.badlogic.gdx.scenes.scene2d.Stage stage, com.badlogic.gdx.graphics.OrthographicCamera camera);

   /**
    * A creature is a candidate when alive, in another group (or the source is forced) and inside
    * the source's reach circle; area attacks hit every candidate, others only those ahead in the
    * facing direction.
    */
   public boolean findHitTargets(Creature source, int skillId, DamageType type, float damage, boolean areaEffect) {
      float sx = source.getX();
      float sy = source.getY();
      boolean hit = false;
      for (PhysicsEntity next : this.entities) {
         if (!(next instanceof Creature)) {
            continue;
         }

         Creature creature = (Creature)next;
         if (!creature.isDead() && (source.isForced() || creature.getGroup() != source.getGroup())) {
            float ex = creature.getX();
            float ey = creature.getY();
            float dy = ey - sy;
            // Example: source at (0,0) with reach 3 facing RIGHT and a target at (2,0.5) with
            // reach 1: 4.25 < 9, sx < ex and |dy| 0.5 < 1, so it is struck.
            if ((ex - sx) * (ex - sx) + dy * dy < source.getReach() * source.getReach()) {
               boolean struck;
               // Area hits skip the facing test entirely, so targets behind the source are struck
               // too.
               if (areaEffect) {
                  creature.takeDamage(source, skillId, type, damage);
                  source.getCombatListener().onHit(creature, type);
                  struck = true;
               } else if (source.getFacing() == Creature.Facing.DOWN && sy > ey && Math.abs(sx - ex) < creature.getReach()
                       || source.getFacing() == Creature.Facing.UP && sy < ey && Math.abs(sx - ex) < creature.getReach()
                       || source.getFacing() == Creature.Facing.LEFT && sx > ex && Math.abs(dy) < creature.getReach()
                       || source.getFacing() == Creature.Facing.RIGHT && sx < ex && Math.abs(dy) < creature.getReach()) {
                  // without area effect only targets in front of the attacker are hit
                  creature.takeDamage(source, skillId, type, damage);
                  source.getCombatListener().onHit(creature, type);
                  struck = true;
               } else {
                  struck = false;
               }

               // Camera shake and controller vibration apply only to player-side attackers; a
               // physical crit uses the harder shake and larger vibration values.
               if (struck) {
                  if (source.side == Creature.Faction.PLAYER) {
                     int hitVibrate;
                     float hitVibrate2;
                     if (type == DamageType.PHYSICAL_CRIT) {
                        this.wobble.shakeHard();
                        hitVibrate = 20000;
                        hitVibrate2 = 0.4F;
                     } else {
                        this.wobble.shakeLight();
                        hitVibrate = 3000;
                        hitVibrate2 = 0.2F;
                     }

                     Input.vibrate(hitVibrate, hitVibrate2);
                  }
                  hit = true;
               }
            }
         }
      }
      // True if at least one creature was struck.
      return hit;
   }

   /**
    * Queues a removal that render applies after its loops; the player is never queued and gets
    * false.
    */
   public boolean queueRemoval(PhysicsEntity entity) {
      if (entity != this.player) {
         this.pendingRemove.add(entity);
         if (entity instanceof Creature) {
            Creature creature = (Creature)entity;
            // Only MONSTER or HERO creatures outside group 1 count down enemyCount.
            if (creature.side == Creature.Faction.MONSTER || creature.side == Creature.Faction.HERO) {
               if (creature.getGroup() != 1) {
                  --this.enemyCount;
                  // Reaching zero plays the clear sound and adds one to achievement 0.
                  if (this.enemyCount == 0) {
                     SoundPlayer.playClear();
                     PlayerData pd = PlayerData.getInstance();
                     pd.setAchievementProgress(0, pd.getAchievementProgress(0) + 1);
                  }
               }
            }
         }
         // Burst callers play their sound only when this call queued the removal.
         return true;
      }

      return false;
   }

   /**
    * Called only from render's flush, after all iteration over entities has finished.
    */
   private void removeEntity(PhysicsEntity entity) {
      this.entities.remove(entity);
      entity.setRemoved(true);
      synchronized(this.physicsLock) {
         Body body = entity.getBody();
         if (body != null) {
            this.physicsWorld.destroyBody(body);
            // Detaching after destroyBody leaves the entity with no body, so a later call skips
            // the destroy.
            entity.detachBody();
         }
      }

   }

   /**
    * Searches a square window of side 2*range centred on the start tile: startX 10 with range 4
    * gives x from 6 across 8 tiles.
    */
   public ArrayList<PathFinder.PathNode> findTilesInRange(int startX, int startY, int range, int width, int height, int excludeStart, int excludeLength) {
      return PathFinder.findTiles(this.mapLayer, startX - range, startY - range, range * 2, range * 2, startX, startY, width, height, excludeStart, excludeLength);
   }

   /**
    * Converts through FixedPoint using the map's tile size.
    */
   public float tileToWorld(int x) {
      return FixedPoint.scaleFixed(x, this.getTileSize());
   }

   public int worldToTile(float x) {
      return FixedPoint.unscaleFixed(x, this.getTileSize());
   }

   /**
    * Integer scaling from window pixels to stage pixels: x 960 in a 1920-wide window with
    * screenWidth 1280 gives 640.
    */
   private int toWorldX(int x) {
      return x * this.screenWidth / Gdx.graphics.getWidth();
   }

   /**
    * Flips the axis because input y grows downward while the stage's y grows upward; y 0 maps to
    * screenHeight.
    */
   private int toWorldY(int y) {
      return this.screenHeight - y * this.screenHeight / Gdx.graphics.getHeight();
   }

   /**
    * True only while paused with a popup still on the stage that is not the level-up GuideScreen.
    */
   public boolean isPopupShowing() {
      return !this.running && this.popupMenu != null && !(this.popupMenu instanceof GuideScreen) && this.popupMenu.hasParent();
   }

   public boolean isActionPending() {
      return this.actionPending;
   }

   /**
    * Reads and clears the flag in one call, so each pending action is reported once.
    */
   public boolean consumeActionPending() {
      boolean skipped = this.actionPending;
      this.actionPending = false;
      return skipped;
   }

   public boolean isRetreatRequested() {
      return this.retreatRequested;
   }

   public boolean isSkipRequested() {
      return this.skipRequested;
   }

   /**
    * Builds nothing when setPaused returns false, so calling again while already paused adds no
    * second menu.
    */
   public void openPauseMenu() {
      if (this.setPaused(true)) {
         this.popupMenu = new com.badlogic.gdx.scenes.scene2d.Group();
         this.popupMenu.setSize((float)this.screenWidth, (float)this.screenHeight);
         com.badlogic.gdx.scenes.scene2d.Actor bg = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("black"));
         bg.setSize((float)this.screenWidth, (float)this.screenHeight);
         bg.setColor(1.0F, 1.0F, 1.0F, 0.5F);
         this.popupMenu.addActor(bg);
         com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle gpls = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
         gpls.font = GameAssets.getInstance().getMenuFont();
         gpls.fontColor = com.badlogic.gdx.graphics.Color.WHITE;
         // The left column shows the hero's description text, not touchable so clicks reach the
         // buttons.
         com.badlogic.gdx.scenes.scene2d.Actor title = new com.badlogic.gdx.scenes.scene2d.ui.TextArea(this.player.getStats2().getDescription(), gpls);
         title.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         title.setSize(200.0F, 380.0F);
         title.setPosition(25.0F, 20.0F);
         this.popupMenu.addActor(title);
         com.badlogic.gdx.scenes.scene2d.Actor resumeBtn = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("button"));
         // Buttons are centred horizontally, BACK 50 pixels above the screen centre and LEAVE 50
         // below.
         resumeBtn.setPosition((float)(this.screenWidth / 2) - resumeBtn.getWidth() / 2.0F, (float)(this.screenHeight / 2 + 50));
         this.popupMenu.addActor(resumeBtn);
         resumeBtn.addListener(new MenuClickListener(this, resumeBtn));
         com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle btnStyle = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getMenuFont(), com.badlogic.gdx.graphics.Color.WHITE);
         com.badlogic.gdx.scenes.scene2d.ui.Label btnLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(TextDb.getText("BACK"), btnStyle);
         btnLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         btnLabel.setPosition(resumeBtn.getX() + (resumeBtn.getWidth() - btnLabel.getPrefWidth()) / 2.0F, resumeBtn.getY() + (resumeBtn.getHeight() - btnLabel.getPrefHeight()) / 2.0F);
         this.popupMenu.addActor(btnLabel);
         // An active Input device shows a gamepad icon beside the button; with only a keyboard a
         // key icon with its letter is shown instead.
         if (Input.isActive()) {
            com.badlogic.gdx.scenes.scene2d.ui.Image padIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("pada"));
            padIcon.setPosition(resumeBtn.getX() - padIcon.getPrefWidth(), resumeBtn.getY() + (resumeBtn.getHeight() - padIcon.getPrefHeight()) / 2.0F);
            this.popupMenu.addActor(padIcon);
         } else if (GameApp.host.hasKeyboard()) {
            com.badlogic.gdx.scenes.scene2d.Actor ctrlIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("keyboard"));
            ctrlIcon.setSize(32.0F, 32.0F);
            ctrlIcon.setPosition(resumeBtn.getX() - ctrlIcon.getWidth(), resumeBtn.getY() + (resumeBtn.getHeight() - ctrlIcon.getHeight()) / 2.0F);
            this.popupMenu.addActor(ctrlIcon);
            com.badlogic.gdx.scenes.scene2d.ui.Label keyLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("J", btnStyle);
            keyLabel.setColor(com.badlogic.gdx.graphics.Color.BLACK);
            keyLabel.setPosition(ctrlIcon.getX() + (ctrlIcon.getWidth() - keyLabel.getPrefWidth()) / 2.0F, ctrlIcon.getY() + 7.0F);
            this.popupMenu.addActor(keyLabel);
         }

         com.badlogic.gdx.scenes.scene2d.Actor restartBtn = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("button"));
         restartBtn.setPosition((float)(this.screenWidth / 2) - restartBtn.getWidth() / 2.0F, (float)(this.screenHeight / 2 - 50));
         this.popupMenu.addActor(restartBtn);
         restartBtn.addListener(new RestartClickListener(this, restartBtn));
         btnLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(TextDb.getText("LEAVE"), btnStyle);
         btnLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         btnLabel.setPosition(restartBtn.getX() + (restartBtn.getWidth() - btnLabel.getPrefWidth()) / 2.0F, restartBtn.getY() + (restartBtn.getHeight() - btnLabel.getPrefHeight()) / 2.0F);
         this.popupMenu.addActor(btnLabel);
         if (Input.isActive()) {
            com.badlogic.gdx.scenes.scene2d.ui.Image padIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("padb"));
            padIcon.setPosition(restartBtn.getX() - padIcon.getPrefWidth(), restartBtn.getY() + (restartBtn.getHeight() - padIcon.getPrefHeight()) / 2.0F);
            this.popupMenu.addActor(padIcon);
         } else if (GameApp.host.hasKeyboard()) {
            com.badlogic.gdx.scenes.scene2d.Actor ctrlIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("keyboard"));
            ctrlIcon.setSize(32.0F, 32.0F);
            ctrlIcon.setPosition(restartBtn.getX() - ctrlIcon.getWidth(), restartBtn.getY() + (restartBtn.getHeight() - ctrlIcon.getHeight()) / 2.0F);
            this.popupMenu.addActor(ctrlIcon);
            com.badlogic.gdx.scenes.scene2d.ui.Label keyLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("K", btnStyle);
            keyLabel.setColor(com.badlogic.gdx.graphics.Color.BLACK);
            keyLabel.setPosition(ctrlIcon.getX() + (ctrlIcon.getWidth() - keyLabel.getPrefWidth()) / 2.0F, ctrlIcon.getY() + 7.0F);
            this.popupMenu.addActor(keyLabel);
         }

         Hero2 herodef = this.player.getStats2();
         ConstellationInstance constellation = herodef.getConstellation();
         int count = constellation.getTalentCount();
         // The talent tree is added only when the constellation has talents.
         if (count > 0) {
            PlacementListener listener = new PlacementListener(this);
            int[] talentIds = new int[count];

            for(int i = 0; i < count; ++i) {
               talentIds[i] = constellation.getTalentId(i);
            }

            com.badlogic.gdx.scenes.scene2d.Actor treeGroup = new SkillTreeGroup(listener, true, talentIds, herodef.getTalentLevels(), herodef.getLevel());
            // Scaling by -0.2 leaves it at 0.8 of its size; position uses the unscaled width.
            treeGroup.scaleBy(-0.2F);
            treeGroup.setPosition((float)this.screenWidth * 0.85F - treeGroup.getWidth(), 40.0F);
            this.popupMenu.addActor(treeGroup);
         }

         // Added last so it draws above every HUD actor added earlier.
         this.stage.addActor(this.popupMenu);
      }
   }

   /**
    * A popup already in menuStack is ignored; otherwise it pauses the game and stacks the popup on
    * top.
    */
   public void showPopup(com.badlogic.gdx.scenes.scene2d.Group popup) {
      if (!this.menuStack.contains(popup)) {
         this.setPaused(true);
         this.getStage().addActor(popup);
         this.menuStack.add(popup);
      }
   }

   /**
    * Pops and removes the top popup; the game resumes only once the stack is empty, and an empty
    * stack returns false with nothing else done.
    */
   public boolean closeTopMenu() {
      boolean handled = true;
      if (this.menuStack.size() > 0) {
         int lastIndex = this.menuStack.size() - 1;
         this.menuStack.get(lastIndex).remove();
         this.menuStack.remove(lastIndex);
         SoundPlayer.playClose();
      } else {
         handled = false;
      }

      if (handled && this.menuStack.size() == 0) {
         this.resumeGame();
      }

      // Popups still open that are TabbedMenus are refreshed after a pop.
      for (com.badlogic.gdx.scenes.scene2d.Group popUp : this.menuStack) {
         if (popUp instanceof TabbedMenu) {
            ((TabbedMenu)popUp).refresh();
         }
      }

      return handled;
   }

   /**
    * Removes any previous slot actors, then recreates every slot array at the current skill count;
    * render indexes these arrays by skill position, so they must match the skill list.
    */
   public void rebuildSkillSlots() {
      float btnSize;
      if (this.slotShades != null) {
         for(int i = 0; i < this.slotShades.length; ++i) {
            this.slotShades[i].remove();
            this.slotButtons[i].remove();
            this.slotNameLabels[i].remove();
            this.slotValueLabels[i].remove();
         }

         this.slotShades = null;
         this.slotButtons = null;
         this.slotNameLabels = null;
         this.slotDone = null;
         this.slotValueLabels = null;
      }

      com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle ls = new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(GameAssets.getInstance().getSmallFont(), com.badlogic.gdx.graphics.Color.WHITE);
      CopyOnWriteArrayList<Skill> slots = this.player.getSkills();
      this.slotButtons = new com.badlogic.gdx.scenes.scene2d.ui.Image[slots.size()];
      this.slotShades = new com.badlogic.gdx.scenes.scene2d.ui.Image[slots.size()];
      this.slotNameLabels = new com.badlogic.gdx.scenes.scene2d.ui.Label[slots.size()];
      this.slotDone = new boolean[slots.size()];
      this.slotValueLabels = new com.badlogic.gdx.scenes.scene2d.ui.Label[slots.size()];
      byte btnSize1 = 80;
      // Touch layout uses 62-pixel buttons; keyboard or gamepad layout uses 36-pixel buttons; both
      // use an 80-pixel pitch.
      boolean useTouch = !GameApp.host.hasKeyboard() && !Input.isActive();
      if (useTouch) {
         btnSize = 62.0F;
      } else {
         btnSize = 36.0F;
      }

      int startX;
      if (useTouch) {
         startX = this.screenWidth - 310;
      } else {
         // A centred row: four skills on a 1280-wide stage start at (1280-320)/2 = 480, giving x
         // 480, 560, 640 and 720.
         startX = (this.screenWidth - slots.size() * btnSize1) / 2;
      }

      float xx;
      float startY;
      for(int i = 0; i < slots.size(); ++i) {
         Skill slot = slots.get(i);
         this.slotButtons[i] = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion(slot.getIconName()));
         this.slotButtons[i].setSize(btnSize, btnSize);
         xx = (float)(i * btnSize1 + startX);
         startY = 30.0F;
         // touch layout wraps slots from the fourth one into a second column
         if (useTouch && i >= 3) {
            // Touch example: slot 3 sits at startX+240 at y 30 and slot 4 at y 110, stacked upward
            // in that column.
            xx = (float)(startX + 240);
            startY = (float)((i - 3) * btnSize1 + 30);
         }

         this.slotButtons[i].setPosition(xx, startY);
         this.stage.addActor(this.slotButtons[i]);
         this.slotShades[i] = new com.badlogic.gdx.scenes.scene2d.ui.Image(this.uiAtlas.findRegion("black"));
         this.slotShades[i].setBounds(this.slotButtons[i].getX(), this.slotButtons[i].getY(), this.slotButtons[i].getWidth(), this.slotButtons[i].getHeight());
         this.slotShades[i].setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
         this.stage.addActor(this.slotShades[i]);
         // Starts as done so no pulse plays for a skill that has never cooled down.
         this.slotDone[i] = true;
         String slotText = "";
         if (Input.isActive()) {
            // A gamepad label comes from Config.keys by slot position; a keyboard label names the
            // skill's own key code.
            slotText = Config.keys[i].label;
         } else if (GameApp.host.hasKeyboard()) {
            slotText = com.badlogic.gdx.Input.Keys.toString(slot.getKeyCode());
         }

         this.slotNameLabels[i] = new com.badlogic.gdx.scenes.scene2d.ui.Label(slotText, ls);
         this.slotNameLabels[i].setPosition(this.slotButtons[i].getX() + 10.0F, this.slotButtons[i].getY() - 15.0F);
         this.stage.addActor(this.slotNameLabels[i]);
         this.slotValueLabels[i] = new com.badlogic.gdx.scenes.scene2d.ui.Label("", ls);
         this.slotValueLabels[i].setColor(com.badlogic.gdx.graphics.Color.GREEN);
         float slotScale = 0.6F;
         if (useTouch) {
            slotScale = 1.0F;
         }

         // Cooldown numbers are full size on touch layouts and 0.6 size otherwise.
         this.slotValueLabels[i].setFontScale(slotScale);
         this.slotValueLabels[i].setPosition(this.slotButtons[i].getX() + 3.0F, this.slotButtons[i].getY() + 12.0F);
         this.stage.addActor(this.slotValueLabels[i]);
      }

   }

   /**
    * Each opening makes a new SkillPanel; the first opening marks the skill-point guide as shown
    * and tells the panel there are new points, later openings do not.
    */
   public void toggleSkillPanel() {
      if (this.isSkillPanelShown()) {
         this.skillPanel.close();
      } else {
         PlayerData pd = PlayerData.getInstance();
         boolean hasNewPoints = !pd.isGuideShown(PlayerData.GuideStep.SKILL_POINT);
         if (hasNewPoints) {
            pd.markGuideShown(PlayerData.GuideStep.SKILL_POINT);
         }

         this.skillPanel = new SkillPanel(this.player.getStats2(), hasNewPoints);
         this.stage.addActor(this.skillPanel);
      }

   }

   public abstract void initLevel();

   public abstract void tickLevel();

   /**
    * Pulls ratios and values from the hero's stats; HP and MP text truncates the current value, so
    * 56.9 of 120 shows as 56/120.
    */
   public void refreshHud() {
      Hero2 herodef = this.player.getStats2();
      this.hpBar.k(herodef.getHpRatio());
      this.mpBar.k(herodef.getMpRatio());
      this.expBar.k(herodef.getExpRatio());
      StringBuffer sb = new StringBuffer();
      sb.append((int)herodef.getHpValue());
      sb.append("/");
      sb.append(herodef.getMaxHpValue());
      this.hpLabel.setText(sb.toString());
      this.hpLabel.setX(this.hpBar.getX() + (this.hpBar.getWidth() - this.hpLabel.getPrefWidth()) / 2.0F);
      sb = new StringBuffer();
      sb.append((int)herodef.getMpValue());
      sb.append("/");
      sb.append(herodef.getMaxMpValue());
      this.mpLabel.setText(sb.toString());
      this.mpLabel.setX(this.mpBar.getX() + (this.mpBar.getWidth() - this.mpLabel.getPrefWidth()) / 2.0F);
      this.levelLabel.setText("Lv" + this.player.getStats2().getLevel());
      // Centres the level text on a point 170 scaled pixels into the stats frame.
      this.levelLabel.setPosition(this.statsFrame.getX() + this.uiScale * 170.0F - this.levelLabel.getPrefWidth() / 2.0F, this.statsFrame.getY() + this.uiScale * 127.0F);
      // Info text runs only while infoVisible: the enemy line appears only when enemies remain,
      // followed by any mission progress text.
      if (this.infoVisible) {
         StringBuffer infoTxt = new StringBuffer();
         if (this.enemyCount > 0) {
            infoTxt.append(TextDb.getText("REMAINING_ENEMIES"));
            infoTxt.append(":");
            infoTxt.append(this.enemyCount);
            infoTxt.append("\n");
         }

         if (this.levelInfo != null) {
            infoTxt.append(this.levelInfo.getProgressText());
         }

         String str = infoTxt.toString();
         if (str.length() > 0) {
            this.messageLabel.setVisible(true);
            this.messageLabel.setText(str);
            // Sizes the text area to 16 pixels per line, then places it just under the stats frame
            // or 30 pixels below the top when the frame is hidden.
            this.messageLabel.setHeight((float)(this.messageLabel.getLines() * 16));
            if (this.statsFrame.isVisible()) {
               this.messageLabel.setY(this.statsFrame.getY() + 10.0F - this.messageLabel.getHeight());
            } else {
               this.messageLabel.setY((float)(this.screenHeight - 30) - this.messageLabel.getHeight());
            }
         } else {
            this.messageLabel.setVisible(false);
         }
      }

   }

   /**
    * Among live enemies inside the source's reach, picks the closest one whose squared distance is
    * below 99 and turns the source toward it.
    */
   public void faceNearestEnemy(Creature source) {
      float sx = source.getX();
      float sy = source.getY();
      float nearestDistSq = 99.0F;
      Creature target = null;
      int found = 0;

      for (PhysicsEntity entity : this.entities) {
         if (entity instanceof Creature) {
            Creature creature = (Creature)entity;
            if (!creature.isDead() && (source.isForced() || creature.getGroup() != source.getGroup())) {
               float ex = creature.getX();
               float ey = creature.getY();
               float distSq = (ex - sx) * (ex - sx) + (ey - sy) * (ey - sy);
               if (distSq < source.getReach() * source.getReach()) {
                  ++found;
                  if (distSq < nearestDistSq) {
                     nearestDistSq = distSq;
                     target = creature;
                  }
               }
            }
         }
      }

      if (found > 0) {
         float xx = target.getX() - source.getX();
         float yy = target.getY() - source.getY();
         Creature.Facing angle;
         // The larger axis wins and a tie goes vertical: offset (-3,2) gives LEFT, (2,2) gives UP,
         // (1,-4) gives DOWN.
         if (Math.abs(xx) > Math.abs(yy)) {
            if (xx < 0.0F) {
               angle = Creature.Facing.LEFT;
            } else {
               angle = Creature.Facing.RIGHT;
            }
         } else if (yy < 0.0F) {
            angle = Creature.Facing.DOWN;
         } else {
            angle = Creature.Facing.UP;
         }

         source.setFacing(angle);
      }

   }

   /**
    * Calls the four empty hooks in a fixed order; a subclass overrides whichever it needs.
    */
   public void onHeroCreated(Hero hero) {
      // Each stage overrides one of these names for this step.
      onHeroReady(hero);
      setHero(hero);
      restoreBattle(hero);
      initHero(hero);
   }

   public void onHeroReady(Hero hero) {}
   public void setHero(Hero hero) {}
   public void restoreBattle(Hero hero) {}
   public void initHero(Hero hero) {}

   /**
    * Same test as isInRangeScaled with the full viewport.
    */
   public boolean isInRange(float xx, float yy, float dist) {
      return this.isInRangeScaled(xx, yy, dist, 1.0F);
   }

   /**
    * Tests a camera-centred box scaled by scaleX on both axes and widened by dist: viewport 42.67
    * by 24 at (10,5), scale 0.5, dist 2 accepts x from -2.67 to 22.67 and y from -3 to 13.
    */
   public boolean isInRangeScaled(float xx, float yy, float dist, float scaleX) {
      float halfX = this.camera.viewportWidth * scaleX / 2.0F;
      float halfY = this.camera.viewportHeight * scaleX / 2.0F;
      return xx > this.camera.position.x - halfX - dist && xx < this.camera.position.x + halfX + dist && yy > this.camera.position.y - halfY - dist && yy < this.camera.position.y + halfY + dist;
   }

   public boolean isEnemyInRange(Creature creature) {
      return this.isInRange(creature.getX(), creature.getY(), 2.0F);
   }

   public void addEffect(AnimatedEntity e) {
      this.effects.add(e);
   }

   /**
    * Dropped after finishLevel and before initHud has created the log.
    */
   public void logEvent(RewardType type, int amount, String text) {
      if (this.inputEnabled && this.battleLog != null) {
         this.battleLog.addEntry(type, amount, text);
      }

   }

   public abstract void initWorldObjects(PathGrid map, World world, box2dLight.RayHandler rayHandler, box2dLight.PointLight light);

   /**
    * State 1 is the uncounted one: leaving it adds an enemy, entering it removes one, and other
    * transitions leave the count unchanged.
    */
   public void updateEnemyCount(int oldState, int newState) {
      if (oldState == 1 && newState != 1) {
         ++this.enemyCount;
      } else if (oldState != 1 && newState == 1) {
         --this.enemyCount;
      }

   }

   public void addUnitToBar(Creature unit) {
      this.bottomBar.setTarget(unit);
   }

   public void setGetButtonVisible(boolean show) {
      if (this.touchGetButton != null) {
         this.touchGetButton.setVisible(show);
      }

   }

   /**
    * Always clears the three request flags; the touch part runs under the same condition that
    * created the touch actors, so their fields are non-null there.
    */
   public void setControlsVisible(boolean show) {
      this.actionPending = false;
      this.skipRequested = false;
      this.retreatRequested = false;
      if (!GameApp.host.hasKeyboard() && !Input.isActive()) {
         PlayerData p = PlayerData.getInstance();
         float ex = p.touchPadOffset;
         float scale = p.touchPadScale + 1.0F;
         // Layout comes from player settings: offset 0 and touchPadScale 0.2 give a 216-pixel pad
         // at 8% of width and 13% of height.
         this.touchPad.setBounds(this.screenWidth * (0.08F + ex), this.screenHeight * 0.13F, 180.0F * scale, 180.0F * scale);
         // The attack button's right edge sits at 90% of width less the offset; the pick-up button
         // sits 90 pixels left of it and the B button to its right.
         float right = this.screenWidth * (0.9F - ex) - this.touchAttackButton.getWidth();
         float bottom = this.screenHeight * 0.17F;
         this.touchAttackButton.setScale(scale);
         this.touchAttackButton.setPosition(right, bottom);
         this.touchGetButton.setScale(scale);
         this.touchGetButton.setPosition(right - 90.0F, bottom + 24.0F);
         this.touchBButton.setScale(scale * 0.5F);
         this.touchBButton.setPosition(this.touchAttackButton.getX() + this.touchAttackButton.getWidth() + 15.0F, this.touchAttackButton.getY() + 50.0F);
         // The pick-up button's visibility is left unchanged here.
         this.touchPad.setVisible(show);
         this.touchAttackButton.setVisible(show);
         this.touchBButton.setVisible(show);
      }

   }

   public void queryArea(com.badlogic.gdx.physics.box2d.QueryCallback callback, float lowerX, float lowerY, float upperX, float upperY) {
      synchronized(this.physicsLock) {
         this.physicsWorld.QueryAABB(callback, lowerX, lowerY, upperX, upperY);
      }

   }

   /**
    * The area centre is the source position plus the area's offset; every other entity whose shape
    * overlaps it gets area.apply, whatever its group or state.
    */
   public void applyAreaEffect(PhysicsEntity source, AreaEffect area) {
      float xx = source.getX() + area.getOffsetX();
      float yy = source.getY() + area.getOffsetY();

      for (PhysicsEntity entity : this.entities) {
         if (entity != source) {
            boolean match = entity.overlaps(area.getShape(), xx, yy, area.getSize());
            if (match) {
               area.apply(entity);
            }
         }
      }

   }

   public void addPostEffect(ShockwaveRenderer.WaveType wt, float x, float y) {
      this.postProcessor.addWave(wt, x, y);
   }

   public PathGrid getMap() {
      return this.mapLayer;
   }

   /**
    * Runs at the end of the next render in reverse order of queueing; a runnable queued from
    * inside another waits one more frame.
    */
   public void runOnRender(Runnable r) {
      this.pendingRunnables.add(r);
   }

   /**
    * Small text that floats straight up.
    */
   public void showFloatingText(String text, com.badlogic.gdx.graphics.Color color, float x, float y) {
      FloatingText floatingText = new FloatingText(text, FloatingText.Font.FONT16, color);
      floatingText.setPosition(x, y);
      floatingText.setMotion(FloatingText.Motion.FLY_UP);
      this.floatingTexts.add(floatingText);
   }

   /**
    * Large or medium text arcing left or right at random.
    */
   public void showDamageText(String text, boolean large, com.badlogic.gdx.graphics.Color color, float x, float y) {
      FloatingText floatingText = new FloatingText(text, large ? FloatingText.Font.FONT48 : FloatingText.Font.FONT24, color);
      floatingText.setPosition(x, y);
      floatingText.setMotion(com.badlogic.gdx.math.MathUtils.randomBoolean() ? FloatingText.Motion.PARABOLA_LEFT : FloatingText.Motion.PARABOLA_RIGHT);
      this.floatingTexts.add(floatingText);
   }

   /**
    * Creates the body under physicsLock.
    */
   public Body createBody(com.badlogic.gdx.physics.box2d.BodyDef bodyDef) {
      synchronized(this.physicsLock) {
         Body body = this.physicsWorld.createBody(bodyDef);
         return body;
      }
   }

   /**
    * Bodies carry their PhysicsEntity as user data; each side that implements ContactCallback gets
    * the other entity, then its own fixture, then the other fixture.
    */
   @Override
   public void beginContact(Contact contact) {
      Fixture fixtureA = contact.getFixtureA();
      Fixture fixtureB = contact.getFixtureB();
      PhysicsEntity entityA = (PhysicsEntity)fixtureA.getBody().getUserData();
      PhysicsEntity entityB = (PhysicsEntity)fixtureB.getBody().getUserData();
      if (entityA instanceof ContactCallback) {
         ((ContactCallback)entityA).beginContact(entityB, fixtureA, fixtureB);
      }

      if (entityB instanceof ContactCallback) {
         ((ContactCallback)entityB).beginContact(entityA, fixtureB, fixtureA);
      }

   }

   @Override
   public void preSolve(Contact contact, Manifold oldManifold) {
   }

   @Override
   public void postSolve(Contact contact, ContactImpulse impulse) {
   }

   /**
    * Mirrors beginContact with the same argument order.
    */
   @Override
   public void endContact(Contact contact) {
      Fixture fixtureA = contact.getFixtureA();
      Fixture fixtureB = contact.getFixtureB();
      PhysicsEntity entityA = (PhysicsEntity)fixtureA.getBody().getUserData();
      PhysicsEntity entityB = (PhysicsEntity)fixtureB.getBody().getUserData();
      if (entityA instanceof ContactCallback) {
         ((ContactCallback)entityA).endContact(entityB, fixtureA, fixtureB);
      }

      if (entityB instanceof ContactCallback) {
         ((ContactCallback)entityB).endContact(entityA, fixtureB, fixtureA);
      }

   }

   protected ArrayList<PhysicsEntity> getEntities() {
      return this.entities;
   }

   public float getCameraX() {
      return this.camera.position.x;
   }

   public float getCameraY() {
      return this.camera.position.y;
   }

   public int getTileSize() {
      return this.mapLayer.getTileSize();
   }

   public Hero getPlayer() {
      return this.player;
   }

   public float getMapScale() {
      return this.mapLayer.getScale();
   }

   public MissionList getLevelInfo() {
      return this.levelInfo;
   }

   public Wobble getWobble() {
      return this.wobble;
   }

   /**
    * Only queued: the entity is in entities after the next render's flush, yet counts in
    * enemyCount at once if it is a group-2 MONSTER or HERO.
    */
   public void addEntity(PhysicsEntity entity) {
      this.pendingAdd.add(entity);
      if (entity instanceof Creature) {
         Creature creature = (Creature)entity;
         if (creature.side == Creature.Faction.MONSTER || creature.side == Creature.Faction.HERO) {
            if (creature.getGroup() == 2) {
               ++this.enemyCount;
            }
         }
      }

   }

   public void setLevelInfo(MissionList levelInfo) {
      this.levelInfo = levelInfo;
   }

   public com.badlogic.gdx.scenes.scene2d.Stage getStage() {
      return this.stage;
   }

   @Override
   public boolean keyTyped(char character) {
      return false;
   }

   @Override
   public boolean keyDown(int keycode) {
      return false;
   }

   /**
    * Keeps the current touch position in stage coordinates and never consumes the event.
    */
   @Override
   public boolean touchDragged(int x, int y, int pointer) {
      if (this.touchState != null) {
         this.touchState.setX(this.toWorldX(x));
         this.touchState.setY(this.toWorldY(y));
      }

      return false;
   }

   /**
    * Starts a touch record; a touch on a skill slot records its index and drops the record, and
    * the event is never consumed.
    */
   @Override
   public boolean touchDown(int xx, int yy, int pointer, int button) {
      this.touchState = new TouchPoint(this.toWorldX(xx), this.toWorldY(yy), button, pointer);
      // a touch in the lower left area moves the touchpad under the finger
      if (this.touchPad != null && !PlayerData.getInstance().touchPadLock && this.touchState.getX() < (float)this.screenWidth * 0.4F && this.touchState.getY() < (float)this.screenHeight * 0.6F) {
         // Centres the touchpad under the finger and fires a synthetic touchDown so it starts
         // tracking at once.
         this.touchPad.setPosition(this.touchState.getX(), this.touchState.getY(), 1);
         com.badlogic.gdx.scenes.scene2d.InputEvent tevent = new com.badlogic.gdx.scenes.scene2d.InputEvent();
         tevent.setType(com.badlogic.gdx.scenes.scene2d.InputEvent.Type.touchDown);
         this.touchPad.fire(tevent);
      }

      if (this.slotButtons != null) {
         for(int i = 0; i < this.slotButtons.length; ++i) {
            if (this.touchState.getX() >= this.slotButtons[i].getX() && this.touchState.getX() <= this.slotButtons[i].getX() + this.slotButtons[i].getWidth() && this.touchState.getY() >= this.slotButtons[i].getY() && this.touchState.getY() <= this.slotButtons[i].getY() + this.slotButtons[i].getHeight()) {
               this.touchedIndex = i;
               // Dropping the record keeps a slot press from being treated as a drag.
               this.touchState = null;
               return false;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Ends both the touch record and any slot press.
    */
   @Override
   public boolean touchUp(int x, int y, int pointer, int button) {
      this.touchState = null;
      this.touchedIndex = -1;
      return false;
   }

   @Override
   public boolean keyUp(int keycode) {
      return false;
   }

   @Override
   public boolean mouseMoved(int x, int y) {
      return false;
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      return false;
   }

   /**
    * Hands out the multiplexer, so the stage keeps first claim on input.
    */
   @Override
   public com.badlogic.gdx.InputProcessor getInputProcessor() {
      return this.inputMultiplexer;
   }

   /**
    * Turning this off only stops later updates; messageLabel keeps whatever visibility it had.
    */
   public void setShowInfo(boolean visible) {
      this.infoVisible = visible;
      if (visible) {
         this.refreshHud();
      }

   }

   /**
    * Calls the three empty map hooks in a fixed order.
    */
   public void setupMap(PathGrid map) {
      // Each stage overrides one of these names for this step.
      onMapUnloaded(map);
      spawnNpcs(map);
      onMapExit(map);
   }

   public void onMapUnloaded(PathGrid map) {}
   public void spawnNpcs(PathGrid map) {}
   public void onMapExit(PathGrid map) {}

   @Override
   public void hide() {
   }

   /**
    * Draws the world into an offscreen buffer, post-processes it, then does physics, camera,
    * entity flushing, slot updates and queued work, and draws the stage last so the HUD is on top.
    */
   @Override
   public void render(float delta) {
      Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      Gdx.gl.glClear(16384);
      // The stage acts before the world is drawn, so UI actions advance even while paused.
      this.stage.act(delta);
      com.badlogic.gdx.graphics.g2d.Batch batch = this.stage.getBatch();
      // Created once at window size; RGB565 is used when RGBA8888 creation fails.
      if (this.frameBuffer == null) {
         try {
            this.frameBuffer = new FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
         } catch (com.badlogic.gdx.utils.GdxRuntimeException ex) {
            // fall back to RGB565 when RGBA8888 cannot be created
            this.frameBuffer = new FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
         }
      }

      this.frameBuffer.begin();
      Gdx.gl.glClear(16384);
      // Layers 0 and 1 go under the entities; the last layer is drawn after them.
      this.mapLayer.renderLayer(batch, 0, 0, 0, this.camera.position.x, this.camera.position.y);
      this.mapLayer.renderLayer(batch, 1, 0, 0, this.camera.position.x, this.camera.position.y);
      batch.begin();
      this.rangeSpots.clear();

      for (PhysicsEntity entity : this.entities) {
         // Updates run only while not paused, but drawing continues so a paused frame still shows.
         if (this.running) {
            entity.update();
         }

         // Only Effect entities are drawn; creatures are collected for sorted drawing and other
         // effects draw now or later.
         if (entity instanceof Effect) {
            if (this.isInRange(entity.getX(), entity.getY(), 2.0F)) {
               if (entity instanceof Creature) {
                  Creature creature = (Creature)entity;
                  // creatures further down are drawn later
                  int drawIndex = 0;

                  // Inserts one past the last entry with a greater y: buffer y values [5,3] with a
                  // new y of 4 become [5,4,3].
                  for(int i = 0; i < this.sortBuffer.size(); ++i) {
                     Creature other = this.sortBuffer.get(i);
                     if (creature.getY() < other.getY()) {
                        drawIndex = i + 1;
                     }
                  }

                  this.sortBuffer.add(drawIndex, creature);
               } else {
                  Effect fx = (Effect)entity;
                  if (fx.drawsOnTop()) {
                     this.deferredDraw.add(fx);
                  } else {
                     fx.draw(batch);
                  }
               }
            }

            // mark the last few enemies that are off screen
            if (this.infoVisible && entity instanceof Creature) {
               // Arrows appear only with five or fewer enemies left, for other-group non-chest
               // creatures outside half the view plus a margin of 2.
               if (this.enemyCount <= 5) {
                  if (entity.getGroup() != this.player.getGroup()) {
                     if (!(entity instanceof Chest) && !this.isInRangeScaled(entity.getX(), entity.getY(), 2.0F, 0.5F)) {
                        this.rangeSpots.add(new Vector2(entity.getX(), entity.getY()));
                     }
                  }
               }
            }
         }
      }

      // Finished effects are removed during the loop, which works because the copy-on-write list
      // iterates over a snapshot.
      for (AnimatedEntity ef : this.effects) {
         if (ef.isFinished()) {
            this.effects.remove(ef);
         } else if (ef.drawsOnTop()) {
            this.lateEffects.add(ef);
         } else if (ef.isAlwaysVisible() || this.isInRange(ef.getX(), ef.getY(), 2.0F)) {
            ef.draw(batch);
         }
      }

      // Level logic runs inside the open batch, after effects and before the sorted creatures are
      // drawn.
      this.tickLevel();

      for (Creature creature : this.sortBuffer) {
         creature.draw(batch);
      }

      this.sortBuffer.clear();
      // The batch is closed around the top map layer and its flush, then reopened for overlays.
      batch.end();
      this.mapLayer.renderLayer(batch, this.mapLayer.getLayerCount() - 1, 0, 0, this.camera.position.x, this.camera.position.y);
      this.mapLayer.flush();
      batch.begin();

      for (Effect fx : this.deferredDraw) {
         fx.draw(batch);
      }

      this.deferredDraw.clear();

      for (AnimatedEntity e : this.lateEffects) {
         if (e.isAlwaysVisible() || this.isInRange(e.getX(), e.getY(), 2.0F)) {
            e.draw(batch);
         }
      }

      this.lateEffects.clear();

      // Iterates backward so removing by index does not skip the next text.
      for(int i = this.floatingTexts.size() - 1; i >= 0; --i) {
         FloatingText floatingText = this.floatingTexts.get(i);
         if (floatingText.isFinished()) {
            this.floatingTexts.remove(i);
         } else {
            floatingText.draw(batch, this.camera.position.x, this.camera.position.y);
         }
      }

      // Each arrow is drawn from the off-screen enemy position toward the player.
      for (Vector2 p : this.rangeSpots) {
         this.rangeRenderer.draw(batch, p.x, p.y, this.player.getX(), this.player.getY());
      }

      batch.end();
      this.frameBuffer.end();
      this.postProcessor.render(this.frameBuffer, this.stage.getCamera().projection, delta);
      // Steps physics by the frame time with 6 velocity and 3 position iterations.
      this.physicsWorld.step(Gdx.graphics.getDeltaTime() / 1.0F, 6, 3);
      this.ambientLight.setPosition(this.player.getX(), this.player.getY());
      // keep the camera inside the map bounds
      float camMinX = this.camera.viewportWidth / 2.0F;
      float camMinY = this.camera.viewportHeight / 2.0F;
      float camMaxX = camMinX;
      float camMaxY = camMinY;
      float pos_x = this.player.getX();
      float pos_y = this.player.getY();
      float boundX = this.mapLayer.getWidth() * this.mapLayer.getTileSize() / this.designSize;
      float boundY = this.mapLayer.getHeight() * this.mapLayer.getTileSize() / this.designSize;
      // Example: viewport 42.67, map 100 tiles of 16 pixels = 53.33 units; player x 5 gives 21.33,
      // x 40 gives 53.33 - 21.33 = 32.
      if (boundX < this.camera.viewportWidth) {
         camMaxX = boundX / 2.0F;
      } else if (pos_x < camMinX) {
         camMaxX = camMinX;
      } else if (pos_x > boundX - camMinX) {
         camMaxX = boundX - camMinX;
      } else {
         camMaxX = pos_x;
      }

      if (boundY < this.camera.viewportHeight) {
         camMaxY = boundY / 2.0F;
      } else if (pos_y < camMinY) {
         camMaxY = camMinY;
      } else if (pos_y >= boundY - camMinY) {
         camMaxY = boundY - camMinY;
      } else {
         camMaxY = pos_y;
      }

      this.wobble.follow(this.camera, camMaxX, camMaxY);
      this.camera.update();

      // Additions apply before removals, so an entity added and removed in the same frame ends up
      // removed.
      for (PhysicsEntity pe : this.pendingAdd) {
         this.entities.add(pe);
      }

      this.pendingAdd.clear();

      for (PhysicsEntity pe : this.pendingRemove) {
         this.removeEntity(pe);
      }

      this.pendingRemove.clear();
      CopyOnWriteArrayList<Skill> slots = this.player.getSkills();

      float bottom;
      for(int i = 0; i < slots.size(); ++i) {
         Skill slot = slots.get(i);
         // Too little mana shades the whole button; otherwise the shade height is the fraction of
         // cooldown left.
         if (this.player.getStats2().getMpValue() < slot.getManaCost()) {
            this.slotShades[i].setBounds(this.slotButtons[i].getX(), this.slotButtons[i].getY(), this.slotButtons[i].getWidth(), this.slotButtons[i].getHeight());
         } else {
            // Example: cooldown 10 with 4 elapsed shades 60% of the button and the label shows the
            // remaining 6.
            bottom = this.slotButtons[i].getHeight() * ((slot.getCooldown() - slot.getCooldownElapsed()) / slot.getCooldown());
            this.slotShades[i].setBounds(this.slotButtons[i].getX(), this.slotButtons[i].getY(), this.slotButtons[i].getWidth(), bottom);
            if (slot.getCooldownElapsed() != slot.getCooldown()) {
               this.slotDone[i] = false;
               float remaining = slot.getCooldown() - slot.getCooldownElapsed();
               this.slotValueLabels[i].setText(String.valueOf(Numbers.format(remaining)));
            } else if (!this.slotDone[i]) {
               // cooldown just finished: pulse the slot button once
               float basewidth = this.slotButtons[i].getWidth();
               float biggerwidth = 1.35F * basewidth;
               float amount = (biggerwidth - basewidth) / 2.0F;
               this.slotDone[i] = true;
               this.slotValueLabels[i].setText("");
               // A pulse starts only when no other action is running on the button.
               if (this.slotButtons[i].getActions().size == 0) {
                  com.badlogic.gdx.scenes.scene2d.Actor target = this.slotButtons[i];
                  com.badlogic.gdx.scenes.scene2d.actions.SizeToAction grow = com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo(biggerwidth, biggerwidth, 0.3F);
                  float back = -amount;
                  target.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(grow, com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(back, back, 0.3F)),
                          com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo(basewidth, basewidth, 0.3F), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(amount, amount, 0.3F))));
               }
            }
         }
      }

      if (this.touchBButton != null) {
         // The B button shows whenever the player has a secondary action.
         this.touchBButton.setVisible(this.player.getSecondaryAction() != null);
      }

      // Each runnable is removed right after it runs, so nothing runs twice.
      for(int i = this.pendingRunnables.size() - 1; i >= 0; --i) {
         this.pendingRunnables.get(i).run();
         this.pendingRunnables.remove(i);
      }

      PlayerData.volume += delta;
      // The frames-per-second label is updated only when Config.cheat is set.
      if (Config.cheat) {
         StringBuffer sb = new StringBuffer();
         sb.append("fps:");
         sb.append(Gdx.graphics.getFramesPerSecond());
         this.fpsLabel.setText(sb.toString());
      }

      // The light pass renders only when Config.vsync is set, after the post-processed world and
      // before the stage.
      if (Config.vsync) {
         this.debugRenderer.setCombinedMatrix(this.camera);
         this.debugRenderer.updateAndRender();
      }

      this.stage.draw();
   }

   public int getEnemyCount() {
      return this.enemyCount;
   }

   @Override
   public void resize(int wid, int ht) {
   }

   @Override
   public void pause() {
   }

   @Override
   public void resume() {
   }

   @Override
   public void show() {
   }

   /**
    * Pauses, hides touch controls and shows the level-up GuideScreen as the popup; isPopupShowing
    * does not count it.
    */
   public void openLevelUp(int levels) {
      this.setPaused(true);
      this.setControlsVisible(false);
      this.popupMenu = new GuideScreen(this, levels);
      this.stage.addActor(this.popupMenu);
   }

   /**
    * Acts only when resumeGame actually resumed, so calling it while running leaves the popup
    * alone.
    */
   public void closePopup() {
      if (this.resumeGame() && this.popupMenu != null) {
         this.popupMenu.clearChildren();
         this.popupMenu.remove();
         this.setControlsVisible(true);
      }

   }

   /**
    * Forwards only when the panel is on the stage and accepts a selection.
    */
   public void selectSkill(int index) {
      if (this.isSkillPanelShown() && this.skillPanel.canSelect()) {
         this.skillPanel.select(index);
      }

   }

   /**
    * Returns true only on the paused-to-running change and clears the blur.
    */
   public boolean resumeGame() {
      if (!this.running) {
         this.running = true;
         this.postProcessor.setBlur(false);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns false if already paused; otherwise running becomes false whatever the argument, which
    * only sets the blur.
    */
   public boolean setPaused(boolean pause) {
      if (!this.running) {
         return false;
      } else {
         this.postProcessor.setBlur(pause);
         this.running = false;
         return true;
      }
   }

   public void setHudVisible(boolean visible) {
      this.hpBar.setVisible(visible);
      this.mpBar.setVisible(visible);
      this.hpLabel.setVisible(visible);
      this.mpLabel.setVisible(visible);
      this.expBar.setVisible(visible);
      this.statsFrame.setVisible(visible);
      this.levelLabel.setVisible(visible);
      this.heroCard.setVisible(false);
      this.consIcon.setVisible(visible);
   }

   /**
    * True while any popup from showPopup is still stacked.
    */
   public boolean hasMenuOpen() {
      return this.menuStack.size() > 0;
   }

   public boolean isSkillPanelShown() {
      return this.skillPanel != null && this.skillPanel.hasParent();
   }

   /**
    * Nulls the frame buffer after disposing it, so a later render would create a new one.
    */
   @Override
   public void dispose() {
      this.stage.dispose();
      this.physicsWorld.dispose();
      this.debugRenderer.dispose();
      if (this.frameBuffer != null) {
         this.frameBuffer.dispose();
         this.frameBuffer = null;
      }
   }

   public int getTouchedIndex() {
      return this.touchedIndex;
   }

   public com.badlogic.gdx.scenes.scene2d.ui.Touchpad getTouchPad() {
      return this.touchPad;
   }

   public boolean isRunning() {
      return this.running;
   }

   // The names other packages call these members by.
   public float getViewWidth() {
      // Returns the camera's x position.
      return getCameraX();
   }

   public float getViewHeight() {
      // Returns the camera's y position.
      return getCameraY();
   }

   public float getOffsetX() {
      return getCameraX();
   }

   public float getOffsetY() {
      return getCameraY();
   }

   public int getMapWidth() {
      // Returns the map's tile size.
      return getTileSize();
   }

   // The linear damping a creature's body gets on this map (the only float the stage offers that
   // nothing else reads).
   public float getCollisionData() {
      // Returns the map's scale, the same value as getMapScale.
      return getMapScale();
   }

   public boolean applyHitInArea(Creature source, int skillId, DamageType type, float damage, boolean areaEffect) {
      return findHitTargets(source, skillId, type, damage, areaEffect);
   }

   public Creature findNearestEnemy(Creature source, float range) {
      return findTargetInRange(source, range);
   }

   public void showFloatingTextStyled(String text, boolean large, com.badlogic.gdx.graphics.Color color, float x, float y) {
      showDamageText(text, large, color, x, y);
   }

   public void showWave(ShockwaveRenderer.WaveType wt, float x, float y) {
      addPostEffect(wt, x, y);
   }

   public void postRunnable(Runnable r) {
      runOnRender(r);
   }

   public Wobble getCameraController() {
      return getWobble();
   }

   // The path from (startX, startY) to (destX, destY) within range cells, ignoring (ignX, ignY).
   public ArrayList<PathFinder.PathNode> findPath(int startX, int startY, int destX, int destY, int range, int ignX, int ignY) {
      // Passes destX and destY as the width and height arguments and ignX and ignY as the two
      // exclusion arguments of findTilesInRange.
      return findTilesInRange(startX, startY, range, destX, destY, ignX, ignY);
   }

   /**
    * Runs the ray cast under physicsLock, like the other world queries.
    */
   public void applyExplosion(com.badlogic.gdx.physics.box2d.RayCastCallback callback, float x1, float y1, float x2, float y2) {
      synchronized(this.physicsLock) {
         this.physicsWorld.rayCast(callback, x1, y1, x2, y2);
      }
   }

   // Animated effects are added as effects, physics entities as entities, under either name.
   public void addEntity(AnimatedEntity e) {
      // Overload choice follows the argument's declared type: an AnimatedEntity goes to effects, a
      // PhysicsEntity to the queued entity list.
      addEffect(e);
   }

   public void addEffect(PhysicsEntity entity) {
      addEntity(entity);
   }

   public void openMenu(com.badlogic.gdx.scenes.scene2d.Group popup) {
      showPopup(popup);
   }

   // The shop panels (app.skilltree) hide the controls while open, then close and show them.
   public void setInputEnabled(boolean enabled) {
      // Only shows or hides the touch controls and clears the request flags; the inputEnabled
      // field is left unchanged.
      setControlsVisible(enabled);
   }

   public void startBattle() {
      // Closes the top popup and discards whether one was open.
      closeTopMenu();
   }

   public boolean G() {
      // Same as closeTopMenu, returning whether a popup was closed.
      return closeTopMenu();
   }

   // The stages ask isPaused() for "the battle runs" (free roam): it is isRunning().
   public boolean isPaused() {
      // Returns true while entities are updating.
      return isRunning();
   }

   // After a defeat: the reward log stops and the touch controls are put away.
   public void finishLevel() {
      // Only the constructor sets inputEnabled to true, so the reward log stays silent for the
      // rest of this screen.
      this.inputEnabled = false;
      setControlsVisible(false);
   }

   public MissionList getMissions() {
      return getLevelInfo();
   }

   public void bindMissions(MissionList missions) {
      // Replaces any previous mission list; refreshHud reads it for progress text.
      setLevelInfo(missions);
   }

   public void addEffect(MissionList missions) {
      // Same effect as bindMissions.
      setLevelInfo(missions);
   }
}
