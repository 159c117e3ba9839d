package game.arena;

import c.a.a.f_2;
import c.a.a.h_2;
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
import app.entity.HeroStats;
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
import app.screen.BaseScreen;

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

public abstract class BattleStage extends BaseScreen
        implements ContactListener, c.a.a.k {
   private byte[] physicsLock = new byte[0];
   private int touchedIndex = -1;
   protected float designSize = 30.0F;
   public int screenWidth;
   public int screenHeight;
   private c.a.a.i.a.i stage;
   private c.a.a.j inputMultiplexer;
   private ShockwaveRenderer postProcessor;
   private ArrayList<Runnable> pendingRunnables;
   private boolean inputEnabled;
   private c.a.a.i.a.b.w touchPad;
   private c.a.a.i.a.b.b_2 touchAttackButton;
   private c.a.a.i.a.b.b_2 touchGetButton;
   private c.a.a.i.a.b.b_2 touchBButton;
   boolean actionPending;
   boolean skipRequested;
   boolean retreatRequested;
   private c.a.a.i.a.b.b_2[] slotButtons;
   private c.a.a.i.a.b.b_2[] slotShades;
   private c.a.a.i.a.b.c_2[] slotNameLabels;
   private c.a.a.i.a.b.c_2[] slotValueLabels;
   private boolean[] slotDone;
   private c.a.a.i.a.b.c_2 fpsLabel;
   private c.a.a.i.a.b.c_2 levelLabel;
   private c.a.a.i.a.b.b_2 statsFrame;
   private boolean running;
   private boolean infoVisible;
   private c.a.a.i.a.b.t messageLabel;
   private TextureAtlas uiAtlas;
   private c.a.a.e.l camera;
   private PathGrid mapLayer;
   private MissionList levelInfo;
   private b.g debugRenderer;
   private b.e_2 ambientLight;
   private World physicsWorld;
   private ArrayList<PhysicsEntity> entities;
   private ArrayList<PhysicsEntity> pendingAdd;
   private ArrayList<PhysicsEntity> pendingRemove;
   private CopyOnWriteArrayList<AnimatedEntity> effects;
   private ArrayList<AnimatedEntity> lateEffects;
   private ArrayList<FloatingText> floatingTexts;
   private ArrayList<Effect> deferredDraw;
   private ArrayList<Creature> sortBuffer;
   private ArrayList<Vector2> rangeSpots;
   private FrameBuffer frameBuffer;
   private Wobble wobble;
   private TouchPoint touchState;
   private Hero player;
   private BossHealthBar bottomBar;
   private c.a.a.i.a.b.c_2 hpLabel;
   private c.a.a.i.a.b.c_2 mpLabel;
   private HpBar mpBar;
   private HpBar hpBar;
   private c.a.a.i.a.b.b_2 consIcon;
   private ExpBar expBar;
   private InventoryGrid heroCard;
   private RewardPanel battleLog;
   private float uiScale;
   c.a.a.i.a.e_2 popupMenu;
   private ArrayList<c.a.a.i.a.e_2> menuStack;
   private SkillPanel skillPanel;
   private int enemyCount;
   private EnemyMarker rangeRenderer;

   public BattleStage() {
      super(GameApp.instance);
      this.screenWidth = Config.defaultWidth;
      this.screenHeight = Config.defaultHeight;
      f_2.d.a(true);
      this.stage = new c.a.a.i.a.i(new com.badlogic.gdx.utils.c.b_2(this.screenWidth, this.screenHeight));
      this.inputMultiplexer = new c.a.a.j();
      this.inputMultiplexer.a(this.stage);
      this.inputMultiplexer.a(this);
      f_2.d.a(this.inputMultiplexer);
      this.postProcessor = new ShockwaveRenderer(this);
      this.pendingRunnables = new ArrayList<>();
      this.inputEnabled = true;
      this.initWorld();
   }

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
      // The camera views the screen in world units, designSize pixels per unit.
      this.camera = new c.a.a.e.l(this.screenWidth / this.designSize, this.screenHeight / this.designSize);
      this.camera.a.c(0.0F, 0.0F, 0.0F);
      this.camera.a();
      this.mapLayer = this.createMap(this.stage, this.camera);
      // Zero gravity with sleeping allowed; motion comes only from the bodies themselves.
      this.physicsWorld = new World(new Vector2(0.0F, 0.0F), true);
      this.physicsWorld.a(this);
      b.g.d(true);
      b.g.e(true);
      this.debugRenderer = new b.g(this.physicsWorld);
      b.c_2.b((short)1, (short)-1, (short)1);
      this.debugRenderer.b(0.23F, 0.23F, 0.23F, 1.0F);
      this.debugRenderer.c(true);
      this.debugRenderer.b(true);
      this.debugRenderer.a(2);
      this.ambientLight = new b.e_2(this.debugRenderer, 100, c.a.a.e.b_2.e, 25.0F, 0.0F, 0.0F);
      this.ambientLight.d(true);
      this.ambientLight.d(2.5F);
      this.initWorldObjects(this.mapLayer, this.physicsWorld, this.debugRenderer, this.ambientLight);
      this.player = this.createHero(this.mapLayer);
      PlayerController playerCtrl = new PlayerController(this.player);
      this.player.setController(playerCtrl);
      this.player.side = Creature.Faction.PLAYER;
      this.onHeroCreated(this.player);
      this.addEntity((PhysicsEntity)this.player);
      this.setupMap(this.mapLayer);
      this.rangeRenderer = new EnemyMarker(this);
      this.rangeSpots = new ArrayList<>();
      this.initHud();
   }

   private void initHud() {
      // HUD sizes are designed for a 1280-wide screen and scaled to the actual width.
      this.uiScale = this.screenWidth / 1280.0F;
      this.statsFrame = new c.a.a.i.a.b.b_2(this.uiAtlas.b("statsbar"));
      this.statsFrame.f(this.uiScale);
      this.statsFrame.d(20.0F, this.screenHeight - this.statsFrame.D() * this.uiScale);
      this.stage.a(this.statsFrame);
      c.a.a.i.a.b.c_2.a_2 lbs = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getSmallFont(), c.a.a.e.b_2.c);
      this.fpsLabel = new c.a.a.i.a.b.c_2("", lbs);
      this.fpsLabel.d(70.0F, (float)(this.screenHeight - 32));
      this.stage.a(this.fpsLabel);
      this.levelLabel = new c.a.a.i.a.b.c_2("", lbs);
      this.levelLabel.a(c.a.a.e.b_2.d);
      this.levelLabel.d(this.statsFrame.N() + 152.0F, this.statsFrame.O() + 137.0F);
      this.stage.a(this.levelLabel);
      this.hpBar = new HpBar(this.uiAtlas.b("hpbar"), 0.0F, 1.0F, true);
      this.hpBar.f(this.uiScale);
      this.hpBar.k(1.0F);
      this.hpBar.d(this.statsFrame.N() + this.uiScale * 120.0F, this.statsFrame.O() + this.uiScale * 86.0F);
      this.stage.a(this.hpBar);
      lbs = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getBarFont(), c.a.a.e.b_2.c);
      this.hpLabel = new c.a.a.i.a.b.c_2("", lbs);
      this.hpLabel.j(this.hpBar.O() + 8.0F);
      this.stage.a(this.hpLabel);
      this.mpBar = new HpBar(this.uiAtlas.b("mpbar"), 0.0F, 1.0F, true);
      this.mpBar.f(this.uiScale);
      this.mpBar.k(1.0F);
      this.mpBar.d(this.statsFrame.N() + this.uiScale * 117.0F, this.statsFrame.O() + this.uiScale * 67.0F);
      this.stage.a(this.mpBar);
      this.mpLabel = new c.a.a.i.a.b.c_2("", lbs);
      this.mpLabel.j(this.mpBar.O() + 6.0F);
      this.stage.a(this.mpLabel);
      ConstellationInstance cons = this.player.getStats2().getConstellation();
      this.consIcon = new c.a.a.i.a.b.b_2(this.uiAtlas.b("cons" + cons.getIconIndex()));
      this.consIcon.f(this.uiScale * 0.65F);
      this.consIcon.d(this.statsFrame.N() + this.uiScale * 19.0F, this.statsFrame.O() + this.uiScale * 30.0F);
      this.stage.a(this.consIcon);
      this.expBar = new ExpBar(this.uiAtlas.b("expbar"), 0.0F, 1.0F);
      this.expBar.d(true);
      this.expBar.f(this.uiScale);
      this.expBar.k(0.0F);
      this.expBar.d(this.statsFrame.N() + this.uiScale * 13.0F, this.statsFrame.O() + this.uiScale * 35.0F);
      this.stage.a(this.expBar);
      this.heroCard = new InventoryGrid(this.player);
      this.heroCard.d(this.statsFrame.N() + this.uiScale * 144.0F, this.statsFrame.O() + this.uiScale * 23.0F);
      this.stage.a(this.heroCard);
      this.bottomBar = new BossHealthBar();
      this.bottomBar.d((this.screenWidth - this.bottomBar.M()) / 2.0F, this.screenHeight - this.bottomBar.D() - 20.0F);
      this.stage.a(this.bottomBar);
      c.a.a.i.a.b.u.g msgStyle = new c.a.a.i.a.b.u.g();
      msgStyle.a = GameAssets.getInstance().getMenuFont();
      msgStyle.b = c.a.a.e.b_2.q;
      com.badlogic.gdx.graphics.g2d.m msgBg = new com.badlogic.gdx.graphics.g2d.m(this.uiAtlas.b("white"));
      msgBg.c(1.0F, 1.0F, 1.0F, 0.3F);
      msgStyle.e = new c.a.a.i.a.c.n(msgBg);
      this.messageLabel = new c.a.a.i.a.b.t("", msgStyle);
      this.messageLabel.f(340.0F, 400.0F);
      this.messageLabel.a(c.a.a.i.a.j.disabled);
      this.messageLabel.a(1.0F, 1.0F, 1.0F, 0.4F);
      this.messageLabel.d(18.0F, 0.0F);
      this.messageLabel.c(false);
      this.stage.a(this.messageLabel);
      c.a.a.i.a.c.o trackDrawable = new c.a.a.i.a.c.o(this.uiAtlas.b("touchBackground"));
      c.a.a.i.a.c.o knobDrawable = new c.a.a.i.a.c.o(this.uiAtlas.b("touchKnob"));
      c.a.a.i.a.b.w.a_2 padStyle = new c.a.a.i.a.b.w.a_2(trackDrawable, knobDrawable);
      if (!GameApp.host.hasKeyboard() && !Input.isActive()) {
         this.touchPad = new c.a.a.i.a.b.w(10.0F, padStyle);
         this.touchPad.d(true);
         this.stage.a(this.touchPad);
         this.touchAttackButton = new c.a.a.i.a.b.b_2(this.uiAtlas.b("toucha"));
         this.touchAttackButton.b(new LeftPressListener(this));
         this.stage.a(this.touchAttackButton);
         this.touchGetButton = new c.a.a.i.a.b.b_2(this.uiAtlas.b("touchGet"));
         this.touchGetButton.b(new RightPressListener(this));
         this.stage.a(this.touchGetButton);
         this.setGetButtonVisible(false);
         this.touchBButton = new c.a.a.i.a.b.b_2(this.uiAtlas.b("touchb"));
         this.touchBButton.b(new JumpPressListener(this));
         this.stage.a(this.touchBButton);
         this.setControlsVisible(true);
      }

      this.running = true;
      this.initLevel();
      this.battleLog = new RewardPanel();
      this.stage.a(this.battleLog);
   }

   public b.c_2 createCircle(int rays, c.a.a.e.b_2 col, float x, float y, float dist) {
      b.c_2 lightCir = new b.e_2(this.debugRenderer, rays, col, x, y, dist);
      lightCir.a((short)1, (short)-1, (short)1);
      return lightCir;
   }

   /**
    * Returns the first matching creature in entity list order, not the nearest one. Returns null
    * when none is within range.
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
         if (dx * dx + dy * dy < rangeSq) {
            return creature;
         }
      }
      return null;
   }

   public abstract Hero createHero(PathGrid map);

   public abstract PathGrid createMap(c.a.a.i.a.i stage, c.a.a.e.l camera);

   /**
    * Damages every living opposing creature, or every creature when the source is forced, inside
    * the source's reach; it returns whether anything was hit. The reach check uses squared
    * distances to avoid a square root. Without an area effect, the target must also lie on the
    * facing side, within the target's own reach across the facing axis.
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
            if ((ex - sx) * (ex - sx) + dy * dy < source.getReach() * source.getReach()) {
               boolean struck;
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

               if (struck) {
                  // Only hits by the player shake the camera and vibrate the pad; critical hits
                  // get the stronger shake and vibration.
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
      return hit;
   }

   /**
    * The player is never queued for removal. The enemy count is decremented for every non-group-1
    * monster or hero, while addEntity only counts group 2, so the counts match only if other
    * groups are absent. Reaching zero plays the clear sound and advances achievement 0.
    */
   public void queueRemoval(PhysicsEntity entity) {
      if (entity != this.player) {
         this.pendingRemove.add(entity);
         if (entity instanceof Creature) {
            Creature creature = (Creature)entity;
            if (creature.side == Creature.Faction.MONSTER || creature.side == Creature.Faction.HERO) {
               if (creature.getGroup() != 1) {
                  --this.enemyCount;
                  if (this.enemyCount == 0) {
                     SoundPlayer.playClear();
                     PlayerData pd = PlayerData.getInstance();
                     pd.setAchievementProgress(0, pd.getAchievementProgress(0) + 1);
                  }
               }
            }
         }
      }

   }

   /**
    * The body is destroyed under the physics lock, so it cannot race with createBody or queryArea
    * from another thread. It is detached so a later remove does not destroy it twice.
    */
   private void removeEntity(PhysicsEntity entity) {
      this.entities.remove(entity);
      entity.setRemoved(true);
      synchronized(this.physicsLock) {
         Body body = entity.getBody();
         if (body != null) {
            this.physicsWorld.b(body);
            entity.detachBody();
         }
      }

   }

   public ArrayList<PathFinder.PathNode> findTilesInRange(int startX, int startY, int range, int width, int height, int excludeStart, int excludeLength) {
      return PathFinder.findTiles(this.mapLayer, startX - range, startY - range, range * 2, range * 2, startX, startY, width, height, excludeStart, excludeLength);
   }

   public float tileToWorld(int x) {
      return FixedPoint.scaleFixed(x, this.getTileSize());
   }

   public int worldToTile(float x) {
      return FixedPoint.unscaleFixed(x, this.getTileSize());
   }

   /**
    * Maps the backbuffer's x coordinate to the virtual screen width using integer math, so results
    * truncate.
    */
   private int toWorldX(int x) {
      return x * this.screenWidth / f_2.b.getWidth();
   }

   /**
    * Screen y grows downward, so it is flipped into the stage's upward y.
    */
   private int toWorldY(int y) {
      return this.screenHeight - y * this.screenHeight / f_2.b.getHeight();
   }

   public boolean isPopupShowing() {
      return !this.running && this.popupMenu != null && !(this.popupMenu instanceof GuideScreen) && this.popupMenu.Q();
   }

   public boolean isActionPending() {
      return this.actionPending;
   }

   /**
    * Reads and clears the flag in one call, so each action is handled once.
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
    * Builds the pause overlay: a dimmed background, resume and leave buttons with input hints, and
    * the constellation talent tree when any talents exist.
    */
   public void openPauseMenu() {
      if (this.setPaused(true)) {
         this.popupMenu = new c.a.a.i.a.e_2();
         this.popupMenu.f((float)this.screenWidth, (float)this.screenHeight);
         c.a.a.i.a.b_2 bg = new c.a.a.i.a.b.b_2(this.uiAtlas.b("black"));
         bg.f((float)this.screenWidth, (float)this.screenHeight);
         bg.a(1.0F, 1.0F, 1.0F, 0.5F);
         this.popupMenu.b(bg);
         c.a.a.i.a.b.u.g gpls = new c.a.a.i.a.b.u.g();
         gpls.a = GameAssets.getInstance().getMenuFont();
         gpls.b = c.a.a.e.b_2.c;
         c.a.a.i.a.b_2 title = new c.a.a.i.a.b.t(this.player.getStats2().getDescription(), gpls);
         title.a(c.a.a.i.a.j.disabled);
         title.f(200.0F, 380.0F);
         title.d(25.0F, 20.0F);
         this.popupMenu.b(title);
         c.a.a.i.a.b_2 resumeBtn = new c.a.a.i.a.b.b_2(this.uiAtlas.b("button"));
         resumeBtn.d((float)(this.screenWidth / 2) - resumeBtn.M() / 2.0F, (float)(this.screenHeight / 2 + 50));
         this.popupMenu.b(resumeBtn);
         resumeBtn.b(new MenuClickListener(this, resumeBtn));
         c.a.a.i.a.b.c_2.a_2 btnStyle = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getMenuFont(), c.a.a.e.b_2.c);
         c.a.a.i.a.b.c_2 btnLabel = new c.a.a.i.a.b.c_2(TextDb.getText("BACK"), btnStyle);
         btnLabel.a(c.a.a.i.a.j.disabled);
         btnLabel.d(resumeBtn.N() + (resumeBtn.M() - btnLabel.t()) / 2.0F, resumeBtn.O() + (resumeBtn.D() - btnLabel.r()) / 2.0F);
         this.popupMenu.b(btnLabel);
         if (Input.isActive()) {
            c.a.a.i.a.b.b_2 padIcon = new c.a.a.i.a.b.b_2(this.uiAtlas.b("pada"));
            padIcon.d(resumeBtn.N() - padIcon.t(), resumeBtn.O() + (resumeBtn.D() - padIcon.r()) / 2.0F);
            this.popupMenu.b(padIcon);
         } else if (GameApp.host.hasKeyboard()) {
            c.a.a.i.a.b_2 ctrlIcon = new c.a.a.i.a.b.b_2(this.uiAtlas.b("keyboard"));
            ctrlIcon.f(32.0F, 32.0F);
            ctrlIcon.d(resumeBtn.N() - ctrlIcon.M(), resumeBtn.O() + (resumeBtn.D() - ctrlIcon.D()) / 2.0F);
            this.popupMenu.b(ctrlIcon);
            c.a.a.i.a.b.c_2 keyLabel = new c.a.a.i.a.b.c_2("J", btnStyle);
            keyLabel.a(c.a.a.e.b_2.b);
            keyLabel.d(ctrlIcon.N() + (ctrlIcon.M() - keyLabel.t()) / 2.0F, ctrlIcon.O() + 7.0F);
            this.popupMenu.b(keyLabel);
         }

         c.a.a.i.a.b_2 restartBtn = new c.a.a.i.a.b.b_2(this.uiAtlas.b("button"));
         restartBtn.d((float)(this.screenWidth / 2) - restartBtn.M() / 2.0F, (float)(this.screenHeight / 2 - 50));
         this.popupMenu.b(restartBtn);
         restartBtn.b(new RestartClickListener(this, restartBtn));
         btnLabel = new c.a.a.i.a.b.c_2(TextDb.getText("LEAVE"), btnStyle);
         btnLabel.a(c.a.a.i.a.j.disabled);
         btnLabel.d(restartBtn.N() + (restartBtn.M() - btnLabel.t()) / 2.0F, restartBtn.O() + (restartBtn.D() - btnLabel.r()) / 2.0F);
         this.popupMenu.b(btnLabel);
         if (Input.isActive()) {
            c.a.a.i.a.b.b_2 padIcon = new c.a.a.i.a.b.b_2(this.uiAtlas.b("padb"));
            padIcon.d(restartBtn.N() - padIcon.t(), restartBtn.O() + (restartBtn.D() - padIcon.r()) / 2.0F);
            this.popupMenu.b(padIcon);
         } else if (GameApp.host.hasKeyboard()) {
            c.a.a.i.a.b_2 ctrlIcon = new c.a.a.i.a.b.b_2(this.uiAtlas.b("keyboard"));
            ctrlIcon.f(32.0F, 32.0F);
            ctrlIcon.d(restartBtn.N() - ctrlIcon.M(), restartBtn.O() + (restartBtn.D() - ctrlIcon.D()) / 2.0F);
            this.popupMenu.b(ctrlIcon);
            c.a.a.i.a.b.c_2 keyLabel = new c.a.a.i.a.b.c_2("K", btnStyle);
            keyLabel.a(c.a.a.e.b_2.b);
            keyLabel.d(ctrlIcon.N() + (ctrlIcon.M() - keyLabel.t()) / 2.0F, ctrlIcon.O() + 7.0F);
            this.popupMenu.b(keyLabel);
         }

         HeroStats herodef = this.player.getStats2();
         ConstellationInstance constellation = herodef.getConstellation();
         int count = constellation.getTalentCount();
         if (count > 0) {
            PlacementListener listener = new PlacementListener(this);
            int[] talentIds = new int[count];

            for(int i = 0; i < count; ++i) {
               talentIds[i] = constellation.getTalentId(i);
            }

            c.a.a.i.a.b_2 treeGroup = new SkillTreeGroup(listener, true, talentIds, herodef.getTalentLevels(), herodef.getLevel());
            treeGroup.c(-0.2F);
            treeGroup.d((float)this.screenWidth * 0.85F - treeGroup.M(), 40.0F);
            this.popupMenu.b(treeGroup);
         }

         this.stage.a(this.popupMenu);
      }
   }

   /**
    * A popup already in the stack is not added twice.
    */
   public void showPopup(c.a.a.i.a.e_2 popup) {
      if (!this.menuStack.contains(popup)) {
         this.setPaused(true);
         this.getStage().a(popup);
         this.menuStack.add(popup);
      }
   }

   /**
    * Closes only the topmost menu. The game resumes once the stack is empty, and any remaining
    * tabbed menus are refreshed to reflect changes.
    */
   public boolean closeTopMenu() {
      boolean handled = true;
      if (this.menuStack.size() > 0) {
         int lastIndex = this.menuStack.size() - 1;
         this.menuStack.get(lastIndex).T();
         this.menuStack.remove(lastIndex);
         SoundPlayer.playClose();
      } else {
         handled = false;
      }

      if (handled && this.menuStack.size() == 0) {
         this.resumeGame();
      }

      for (c.a.a.i.a.e_2 popUp : this.menuStack) {
         if (popUp instanceof TabbedMenu) {
            ((TabbedMenu)popUp).refresh();
         }
      }

      return handled;
   }

   /**
    * Old slot actors are removed before the arrays are rebuilt to match the current skill list.
    * Slots are 80 pixels apart. The touch layout starts 310 pixels from the right edge, while the
    * other layouts centre the row.
    */
   public void rebuildSkillSlots() {
      float btnSize;
      if (this.slotShades != null) {
         for(int i = 0; i < this.slotShades.length; ++i) {
            this.slotShades[i].T();
            this.slotButtons[i].T();
            this.slotNameLabels[i].T();
            this.slotValueLabels[i].T();
         }

         this.slotShades = null;
         this.slotButtons = null;
         this.slotNameLabels = null;
         this.slotDone = null;
         this.slotValueLabels = null;
      }

      c.a.a.i.a.b.c_2.a_2 ls = new c.a.a.i.a.b.c_2.a_2(GameAssets.getInstance().getSmallFont(), c.a.a.e.b_2.c);
      CopyOnWriteArrayList<Skill> slots = this.player.getSkills();
      this.slotButtons = new c.a.a.i.a.b.b_2[slots.size()];
      this.slotShades = new c.a.a.i.a.b.b_2[slots.size()];
      this.slotNameLabels = new c.a.a.i.a.b.c_2[slots.size()];
      this.slotDone = new boolean[slots.size()];
      this.slotValueLabels = new c.a.a.i.a.b.c_2[slots.size()];
      byte btnSize1 = 80;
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
         startX = (this.screenWidth - slots.size() * btnSize1) / 2;
      }

      float xx;
      float startY;
      for(int i = 0; i < slots.size(); ++i) {
         Skill slot = slots.get(i);
         this.slotButtons[i] = new c.a.a.i.a.b.b_2(this.uiAtlas.b(slot.getIconName()));
         this.slotButtons[i].f(btnSize, btnSize);
         xx = (float)(i * btnSize1 + startX);
         startY = 30.0F;
         // touch layout wraps slots from the fourth one into a second column
         if (useTouch && i >= 3) {
            xx = (float)(startX + 240);
            startY = (float)((i - 3) * btnSize1 + 30);
         }

         this.slotButtons[i].d(xx, startY);
         this.stage.a(this.slotButtons[i]);
         this.slotShades[i] = new c.a.a.i.a.b.b_2(this.uiAtlas.b("black"));
         this.slotShades[i].c(this.slotButtons[i].N(), this.slotButtons[i].O(), this.slotButtons[i].M(), this.slotButtons[i].D());
         this.slotShades[i].a(c.a.a.i.a.j.disabled);
         this.stage.a(this.slotShades[i]);
         this.slotDone[i] = true;
         String slotText = "";
         if (Input.isActive()) {
            // With a controller, labels come from Config.keys by slot index, so there must be at
            // least as many entries there as skills.
            slotText = Config.keys[i].label;
         } else if (GameApp.host.hasKeyboard()) {
            slotText = h_2.a_2.a(slot.getKeyCode());
         }

         this.slotNameLabels[i] = new c.a.a.i.a.b.c_2(slotText, ls);
         this.slotNameLabels[i].d(this.slotButtons[i].N() + 10.0F, this.slotButtons[i].O() - 15.0F);
         this.stage.a(this.slotNameLabels[i]);
         this.slotValueLabels[i] = new c.a.a.i.a.b.c_2("", ls);
         this.slotValueLabels[i].a(c.a.a.e.b_2.n);
         float slotScale = 0.6F;
         if (useTouch) {
            slotScale = 1.0F;
         }

         this.slotValueLabels[i].k(slotScale);
         this.slotValueLabels[i].d(this.slotButtons[i].N() + 3.0F, this.slotButtons[i].O() + 12.0F);
         this.stage.a(this.slotValueLabels[i]);
      }

   }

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
         this.stage.a(this.skillPanel);
      }

   }

   public abstract void initLevel();

   public abstract void tickLevel();

   public void refreshHud() {
      HeroStats herodef = this.player.getStats2();
      this.hpBar.k(herodef.getHpRatio());
      this.mpBar.k(herodef.getMpRatio());
      this.expBar.k(herodef.getExpRatio());
      StringBuffer sb = new StringBuffer();
      sb.append((int)herodef.getHpValue());
      sb.append("/");
      sb.append(herodef.getMaxHpValue());
      this.hpLabel.a(sb.toString());
      this.hpLabel.i(this.hpBar.N() + (this.hpBar.M() - this.hpLabel.t()) / 2.0F);
      sb = new StringBuffer();
      sb.append((int)herodef.getMpValue());
      sb.append("/");
      sb.append(herodef.getMaxMpValue());
      this.mpLabel.a(sb.toString());
      this.mpLabel.i(this.mpBar.N() + (this.mpBar.M() - this.mpLabel.t()) / 2.0F);
      this.levelLabel.a("Lv" + this.player.getStats2().getLevel());
      this.levelLabel.d(this.statsFrame.N() + this.uiScale * 170.0F - this.levelLabel.t() / 2.0F, this.statsFrame.O() + this.uiScale * 127.0F);
      // The info text lists remaining enemies only while there are any, plus mission progress when
      // a level is set. The label is hidden when both parts are empty.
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
            this.messageLabel.c(true);
            this.messageLabel.a(str);
            this.messageLabel.d((float)(this.messageLabel.ha() * 16));
            if (this.statsFrame.R()) {
               this.messageLabel.j(this.statsFrame.O() + 10.0F - this.messageLabel.D());
            } else {
               this.messageLabel.j((float)(this.screenHeight - 30) - this.messageLabel.D());
            }
         } else {
            this.messageLabel.c(false);
         }
      }

   }

   /**
    * Faces the source toward the nearest valid target within reach. Distances are squared, and the
    * 99 starting value means targets at a squared distance of 99 or more are never chosen, even if
    * they are within reach. Ties between axes favour vertical facing.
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

   public abstract void onHeroCreated(Hero hero);

   public boolean isInRange(float xx, float yy, float dist) {
      return this.isInRangeScaled(xx, yy, dist, 1.0F);
   }

   /**
    * The camera's viewport extents times scaleX, widened on every side by dist. A scaleX of 0.5
    * tests against the central half of the view.
    */
   public boolean isInRangeScaled(float xx, float yy, float dist, float scaleX) {
      float halfX = this.camera.j * scaleX / 2.0F;
      float halfY = this.camera.k * scaleX / 2.0F;
      return xx > this.camera.a.f - halfX - dist && xx < this.camera.a.f + halfX + dist && yy > this.camera.a.g - halfY - dist && yy < this.camera.a.g + halfY + dist;
   }

   public boolean isEnemyInRange(Creature creature) {
      return this.isInRange(creature.getX(), creature.getY(), 2.0F);
   }

   public void addEffect(AnimatedEntity e) {
      this.effects.add(e);
   }

   public void logEvent(RewardType type, int amount, String text) {
      if (this.inputEnabled && this.battleLog != null) {
         this.battleLog.addEntry(type, amount, text);
      }

   }

   public abstract void initWorldObjects(PathGrid map, World world, b.g rayHandler, b.e_2 light);

   /**
    * Leaving state 1 counts as one more enemy, and entering state 1 as one fewer. Transitions that
    * stay on the same side of 1 leave the count unchanged.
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
         this.touchGetButton.c(show);
      }

   }

   /**
    * Clears pending touch actions. On touch devices it also repositions the controls using the pad
    * offset and button scale; a scale setting of 0 means size 1.
    */
   public void setControlsVisible(boolean show) {
      this.actionPending = false;
      this.skipRequested = false;
      this.retreatRequested = false;
      if (!GameApp.host.hasKeyboard() && !Input.isActive()) {
         PlayerData p = PlayerData.getInstance();
         float ex = p.padOffset;
         float scale = p.buttonScale + 1.0F;
         this.touchPad.c(this.screenWidth * (0.08F + ex), this.screenHeight * 0.13F, 180.0F * scale, 180.0F * scale);
         float right = this.screenWidth * (0.9F - ex) - this.touchAttackButton.M();
         float bottom = this.screenHeight * 0.17F;
         this.touchAttackButton.f(scale);
         this.touchAttackButton.d(right, bottom);
         this.touchGetButton.f(scale);
         this.touchGetButton.d(right - 90.0F, bottom + 24.0F);
         this.touchBButton.f(scale * 0.5F);
         this.touchBButton.d(this.touchAttackButton.N() + this.touchAttackButton.M() + 15.0F, this.touchAttackButton.O() + 50.0F);
         this.touchPad.c(show);
         this.touchAttackButton.c(show);
         this.touchBButton.c(show);
      }

   }

   public void queryArea(com.badlogic.gdx.physics.box2d.i callback, float lowerX, float lowerY, float upperX, float upperY) {
      synchronized(this.physicsLock) {
         this.physicsWorld.a(callback, lowerX, lowerY, upperX, upperY);
      }

   }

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

   public void runOnRender(Runnable r) {
      this.pendingRunnables.add(r);
   }

   public void showFloatingText(String text, c.a.a.e.b_2 color, float x, float y) {
      FloatingText floatingText = new FloatingText(text, FloatingText.Font.FONT16, color);
      floatingText.setPosition(x, y);
      floatingText.setMotion(FloatingText.Motion.FLY_UP);
      this.floatingTexts.add(floatingText);
   }

   public void showDamageText(String text, boolean large, c.a.a.e.b_2 color, float x, float y) {
      FloatingText floatingText = new FloatingText(text, large ? FloatingText.Font.FONT48 : FloatingText.Font.FONT24, color);
      floatingText.setPosition(x, y);
      floatingText.setMotion(com.badlogic.gdx.math.u.b() ? FloatingText.Motion.PARABOLA_LEFT : FloatingText.Motion.PARABOLA_RIGHT);
      this.floatingTexts.add(floatingText);
   }

   /**
    * World mutations are serialized on physicsLock together with body removal and area queries.
    */
   public Body createBody(com.badlogic.gdx.physics.box2d.a_2 bodyDef) {
      synchronized(this.physicsLock) {
         Body body = this.physicsWorld.a(bodyDef);
         return body;
      }
   }

   /**
    * Box2D begin contact. Both sides are notified, each with itself as the first fixture, so a
    * callback always sees its own fixture first. Bodies must carry a PhysicsEntity as user data,
    * or the cast fails.
    */
   @Override
   public void a(Contact contact) {
      Fixture fixtureA = contact.a();
      Fixture fixtureB = contact.b();
      PhysicsEntity entityA = (PhysicsEntity)fixtureA.a().g();
      PhysicsEntity entityB = (PhysicsEntity)fixtureB.a().g();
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
    * Box2D end contact, mirrored the same way as begin contact.
    */
   @Override
   public void b(Contact contact) {
      Fixture fixtureA = contact.a();
      Fixture fixtureB = contact.b();
      PhysicsEntity entityA = (PhysicsEntity)fixtureA.a().g();
      PhysicsEntity entityB = (PhysicsEntity)fixtureB.a().g();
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
      return this.camera.a.f;
   }

   public float getCameraY() {
      return this.camera.a.g;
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
    * The entity joins the live list at the end of the current frame. Only monsters or heroes in
    * group 2 raise the enemy count.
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

   public c.a.a.i.a.i getStage() {
      return this.stage;
   }

   @Override
   public boolean a(char character) {
      return false;
   }

   @Override
   public boolean a(int keycode) {
      return false;
   }

   @Override
   public boolean a(int x, int y, int pointer) {
      if (this.touchState != null) {
         this.touchState.setX(this.toWorldX(x));
         this.touchState.setY(this.toWorldY(y));
      }

      return false;
   }

   /**
    * Records the touch in virtual coordinates. A touch in the lower-left 40% by 60% region moves a
    * floating joystick there. A touch on a skill slot stores its index and clears the touch point.
    * The method always returns false, so other processors still receive the event.
    */
   @Override
   public boolean a(int xx, int yy, int pointer, int button) {
      this.touchState = new TouchPoint(this.toWorldX(xx), this.toWorldY(yy), button, pointer);
      // a touch in the lower left area moves the touchpad under the finger
      if (this.touchPad != null && !PlayerData.getInstance().fixedJoystick && this.touchState.getX() < (float)this.screenWidth * 0.4F && this.touchState.getY() < (float)this.screenHeight * 0.6F) {
         this.touchPad.a(this.touchState.getX(), this.touchState.getY(), 1);
         c.a.a.i.a.f tevent = new c.a.a.i.a.f();
         tevent.a(c.a.a.i.a.f.a_2.touchDown);
         this.touchPad.a(tevent);
      }

      if (this.slotButtons != null) {
         for(int i = 0; i < this.slotButtons.length; ++i) {
            if (this.touchState.getX() >= this.slotButtons[i].N() && this.touchState.getX() <= this.slotButtons[i].N() + this.slotButtons[i].M() && this.touchState.getY() >= this.slotButtons[i].O() && this.touchState.getY() <= this.slotButtons[i].O() + this.slotButtons[i].D()) {
               this.touchedIndex = i;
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
    * Any release clears the touch point and the selected slot.
    */
   @Override
   public boolean b(int x, int y, int pointer, int button) {
      this.touchState = null;
      this.touchedIndex = -1;
      return false;
   }

   @Override
   public boolean b(int keycode) {
      return false;
   }

   @Override
   public boolean b(int x, int y) {
      return false;
   }

   @Override
   public boolean c(int amount) {
      return false;
   }

   @Override
   public c.a.a.k getInputProcessor() {
      return this.inputMultiplexer;
   }

   public void setShowInfo(boolean visible) {
      this.infoVisible = visible;
      if (visible) {
         this.refreshHud();
      }

   }

   public abstract void setupMap(PathGrid map);

   @Override
   public void e() {
   }

   /**
    * Renders one frame: map layers into the offscreen buffer, entities and effects,
    * post-processing, then physics step, camera follow, deferred entity adds and removals, skill
    * slot shading and queued runnables. Entities are added to or removed from the list only at the
    * end of the frame, so iterating it here never sees a structural change.
    */
   @Override
   public void a(float delta) {
      f_2.g.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      f_2.g.glClear(16384);
      this.stage.b(delta);
      com.badlogic.gdx.graphics.g2d.a_2 batch = this.stage.v();
      // The frame buffer is created lazily on the first render, sized to the current backbuffer.
      if (this.frameBuffer == null) {
         try {
            this.frameBuffer = new FrameBuffer(c.a.a.e.m.c_2.RGBA8888, f_2.b.getWidth(), f_2.b.getHeight(), false);
         } catch (com.badlogic.gdx.utils.k ex) {
            // fall back to RGB565 when RGBA8888 cannot be created
            this.frameBuffer = new FrameBuffer(c.a.a.e.m.c_2.RGB565, f_2.b.getWidth(), f_2.b.getHeight(), false);
         }
      }

      this.frameBuffer.k();
      f_2.g.glClear(16384);
      this.mapLayer.renderLayer(batch, 0, 0, 0, this.camera.a.f, this.camera.a.g);
      this.mapLayer.renderLayer(batch, 1, 0, 0, this.camera.a.f, this.camera.a.g);
      batch.k();
      this.rangeSpots.clear();

      for (PhysicsEntity entity : this.entities) {
         if (this.running) {
            entity.update();
         }

         if (entity instanceof Effect) {
            if (this.isInRange(entity.getX(), entity.getY(), 2.0F)) {
               if (entity instanceof Creature) {
                  Creature creature = (Creature)entity;
                  // creatures further down are drawn later
                  int drawIndex = 0;

                  // Insertion sort by Y: the new creature goes after every creature with a greater
                  // Y, so the list runs from high Y to low Y. With Ys 5 and 2 already in the list,
                  // a creature at Y 3 lands at index 1.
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
               if (this.enemyCount <= 5) {
                  if (entity.getGroup() != this.player.getGroup()) {
                     // Enemies outside the central half of the view get an edge marker, but only
                     // while five or fewer enemies remain.
                     if (!(entity instanceof Chest) && !this.isInRangeScaled(entity.getX(), entity.getY(), 2.0F, 0.5F)) {
                        this.rangeSpots.add(new Vector2(entity.getX(), entity.getY()));
                     }
                  }
               }
            }
         }
      }

      // The effects list is a CopyOnWriteArrayList, which is what lets finished effects be removed
      // while it is being iterated.
      for (AnimatedEntity ef : this.effects) {
         if (ef.isFinished()) {
            this.effects.remove(ef);
         } else if (ef.drawsOnTop()) {
            this.lateEffects.add(ef);
         } else if (ef.isAlwaysVisible() || this.isInRange(ef.getX(), ef.getY(), 2.0F)) {
            ef.draw(batch);
         }
      }

      // The level tick runs after entities have been sorted but before creatures are drawn, so
      // anything the level draws sits under the creatures.
      this.tickLevel();

      for (Creature creature : this.sortBuffer) {
         creature.draw(batch);
      }

      this.sortBuffer.clear();
      // The batch is ended so the top map layer can render and flush on its own, then restarted
      // for effects that draw on top.
      batch.end();
      this.mapLayer.renderLayer(batch, this.mapLayer.getLayerCount() - 1, 0, 0, this.camera.a.f, this.camera.a.g);
      this.mapLayer.flush();
      batch.k();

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

      // Iterates backwards so removing a finished text does not shift the index of texts not yet
      // visited.
      for(int i = this.floatingTexts.size() - 1; i >= 0; --i) {
         FloatingText floatingText = this.floatingTexts.get(i);
         if (floatingText.isFinished()) {
            this.floatingTexts.remove(i);
         } else {
            floatingText.draw(batch, this.camera.a.f, this.camera.a.g);
         }
      }

      for (Vector2 p : this.rangeSpots) {
         this.rangeRenderer.draw(batch, p.d, p.e, this.player.getX(), this.player.getY());
      }

      batch.end();
      this.frameBuffer.end();
      // The offscreen buffer must be ended before the post processor reads it as a texture.
      this.postProcessor.render(this.frameBuffer, this.stage.w().d, delta);
      // The physics step runs after drawing, so this frame shows positions from the previous step.
      this.physicsWorld.a(f_2.b.d() / 1.0F, 6, 3);
      this.ambientLight.a(this.player.getX(), this.player.getY());
      // keep the camera inside the map bounds
      float camMinX = this.camera.j / 2.0F;
      float camMinY = this.camera.k / 2.0F;
      float camMaxX = camMinX;
      float camMaxY = camMinY;
      float pos_x = this.player.getX();
      float pos_y = this.player.getY();
      // Map size in world units: tiles times tile size divided by designSize. For example, 40
      // tiles of 30 pixels over a designSize of 30 gives 40 units.
      float boundX = this.mapLayer.getWidth() * this.mapLayer.getTileSize() / this.designSize;
      float boundY = this.mapLayer.getHeight() * this.mapLayer.getTileSize() / this.designSize;
      // When the map is narrower than the view, the camera centres on the map instead of following
      // the player.
      if (boundX < this.camera.j) {
         camMaxX = boundX / 2.0F;
      } else if (pos_x < camMinX) {
         camMaxX = camMinX;
      } else if (pos_x > boundX - camMinX) {
         camMaxX = boundX - camMinX;
      } else {
         camMaxX = pos_x;
      }

      if (boundY < this.camera.k) {
         camMaxY = boundY / 2.0F;
      } else if (pos_y < camMinY) {
         camMaxY = camMinY;
      } else if (pos_y >= boundY - camMinY) {
         camMaxY = boundY - camMinY;
      } else {
         camMaxY = pos_y;
      }

      this.wobble.follow(this.camera, camMaxX, camMaxY);
      this.camera.a();

      // Pending adds are merged only after the entity loop and physics step, so addEntity may be
      // called during update or contact callbacks without a concurrent modification of the entity
      // list.
      for (PhysicsEntity pe : this.pendingAdd) {
         this.entities.add(pe);
      }

      this.pendingAdd.clear();

      // Removals run after additions, so an entity added and queued for removal in the same frame
      // is first added, then removed, and does not linger.
      for (PhysicsEntity pe : this.pendingRemove) {
         this.removeEntity(pe);
      }

      this.pendingRemove.clear();
      CopyOnWriteArrayList<Skill> slots = this.player.getSkills();

      float bottom;
      for(int i = 0; i < slots.size(); ++i) {
         Skill slot = slots.get(i);
         // Without enough mana the whole button is shaded, whatever the cooldown.
         if (this.player.getStats2().getMpValue() < slot.getManaCost()) {
            this.slotShades[i].c(this.slotButtons[i].N(), this.slotButtons[i].O(), this.slotButtons[i].M(), this.slotButtons[i].D());
         } else {
            // Shade height is the fraction of cooldown still remaining. With a cooldown of 4 and 1
            // elapsed, the shade covers 3/4 of the button height.
            bottom = this.slotButtons[i].D() * ((slot.getCooldown() - slot.getCooldownElapsed()) / slot.getCooldown());
            this.slotShades[i].c(this.slotButtons[i].N(), this.slotButtons[i].O(), this.slotButtons[i].M(), bottom);
            if (slot.getCooldownElapsed() != slot.getCooldown()) {
               this.slotDone[i] = false;
               float remaining = slot.getCooldown() - slot.getCooldownElapsed();
               this.slotValueLabels[i].a(String.valueOf(Numbers.format(remaining)));
            } else if (!this.slotDone[i]) {
               // cooldown just finished: pulse the slot button once
               float basewidth = this.slotButtons[i].M();
               float biggerwidth = 1.35F * basewidth;
               float amount = (biggerwidth - basewidth) / 2.0F;
               this.slotDone[i] = true;
               this.slotValueLabels[i].a("");
               // The pulse starts only when the button has no running actions, so a pulse already
               // in progress is not stacked.
               if (this.slotButtons[i].B().b == 0) {
                  c.a.a.i.a.b_2 target = this.slotButtons[i];
                  c.a.a.i.a.a.o grow = c.a.a.i.a.a.a_2.d(biggerwidth, biggerwidth, 0.3F);
                  float back = -amount;
                  // The button grows by 35% while shifting back by half the growth, which keeps it
                  // centred, then shrinks and shifts forward again, 0.3 seconds per phase.
                  target.a(c.a.a.i.a.a.a_2.b(c.a.a.i.a.a.a_2.a(grow, c.a.a.i.a.a.a_2.a(back, back, 0.3F)),
                          c.a.a.i.a.a.a_2.a(c.a.a.i.a.a.a_2.d(basewidth, basewidth, 0.3F), c.a.a.i.a.a.a_2.a(amount, amount, 0.3F))));
               }
            }
         }
      }

      if (this.touchBButton != null) {
         this.touchBButton.c(this.player.getSecondaryAction() != null);
      }

      // Runnables run newest first, and each is removed after it runs. A runnable queued during
      // this loop lands at the end and is not run until the next frame.
      for(int i = this.pendingRunnables.size() - 1; i >= 0; --i) {
         this.pendingRunnables.get(i).run();
         this.pendingRunnables.remove(i);
      }

      PlayerData.volume += delta;
      if (Config.cheat) {
         StringBuffer sb = new StringBuffer();
         sb.append("fps:");
         sb.append(f_2.b.c());
         this.fpsLabel.a(sb.toString());
      }

      if (Config.vsync) {
         this.debugRenderer.a(this.camera);
         this.debugRenderer.t();
      }

      this.stage.s();
   }

   public int getEnemyCount() {
      return this.enemyCount;
   }

   @Override
   public void a(int wid, int ht) {
   }

   @Override
   public void f() {
   }

   @Override
   public void g() {
   }

   @Override
   public void h() {
   }

   public void openLevelUp(int levels) {
      this.setPaused(true);
      this.setControlsVisible(false);
      this.popupMenu = new GuideScreen(this, levels);
      this.stage.a(this.popupMenu);
   }

   public void closePopup() {
      // Short-circuit order matters: the popup closes only if this call actually resumed the game.
      if (this.resumeGame() && this.popupMenu != null) {
         this.popupMenu.X();
         this.popupMenu.T();
         this.setControlsVisible(true);
      }

   }

   public void selectSkill(int index) {
      if (this.isSkillPanelShown() && this.skillPanel.canSelect()) {
         this.skillPanel.select(index);
      }

   }

   /**
    * Returns true only when the game was actually paused, which closePopup uses to decide whether
    * to tear down the popup.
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
    * Returns false when already paused, so a caller can tell whether it did the pausing.
    * openPauseMenu relies on this to avoid building a second menu.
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
      this.hpBar.c(visible);
      this.mpBar.c(visible);
      this.hpLabel.c(visible);
      this.mpLabel.c(visible);
      this.expBar.c(visible);
      this.statsFrame.c(visible);
      this.levelLabel.c(visible);
      this.heroCard.c(false);
      this.consIcon.c(visible);
   }

   public boolean hasMenuOpen() {
      return this.menuStack.size() > 0;
   }

   public boolean isSkillPanelShown() {
      return this.skillPanel != null && this.skillPanel.Q();
   }

   @Override
   public void c() {
      this.stage.i();
      this.physicsWorld.i();
      this.debugRenderer.i();
   }

   public int getTouchedIndex() {
      return this.touchedIndex;
   }

   public c.a.a.i.a.b.w getTouchPad() {
      return this.touchPad;
   }

   public boolean isRunning() {
      return this.running;
   }
}
