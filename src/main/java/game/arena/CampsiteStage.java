/*
 * Sets up and runs the camp hub on top of BattleStage: createMap loads the camp tile map,
 * initWorldObjects adds the map doors, spawnNpcs places NPCs, chests and tutorial areas according
 * to progress records, setHero binds the player and initLevel builds the corner buttons. tickLevel
 * then runs on each tick against the shared PlayerData singleton, firing one-time guides,
 * refreshing missions, counting down the reward-ad cooldown and raising a one-time rate prompt.
 * The static factories pick the tile where createHero places the player. Many small public methods
 * only forward to stage helpers under the names other panels call.
 */
package game.arena;

import app.config.ConfigInfo;
import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.PlayerData.GuideStep;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.data.Callback;
import app.data.ResultCode;
import app.data.Status;
import app.data.Table;
import app.dungeon.map.ChestType;
import app.dungeon.map.LevelMap;
import app.dungeon.map.MapDefine;
import app.dungeon.map.MapDoor;
import app.dungeon.map.MapNode;
import app.effect.ParticleActor;
import app.entity.Attributes;
import app.entity.Chest;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.Hero2;
import app.entity.HeroLoader;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentTemplate;
import app.gem.GemRegistry;
import app.gem.GemSlot;
import app.input.GamepadButton;
import app.input.Input;
import app.mission.MissionList;
import app.npc.dialog.FusionNpc;
import app.npc.dialog.MasterOneNpc;
import app.npc.dialog.MasterTwoNpc;
import app.npc.dialog.NetNpc;
import app.npc.dialog.NpcDialog;
import app.npc.dialog.ReonState;
import app.npc.dialog.SelfState;
import app.npc.dialog.ShopState;
import app.npc.dialog.SkillShopState;
import app.npc.dialog.TeacherTutorial;
import c.g.a.request.InsertRequest;
import app.settings.ui.TabbedMenu;
import app.skilltree.ConfirmDialog;
import app.skilltree.MessageBox;
import app.skilltree.RankScreen;
import map.pathfind.PathGrid;
import ui.reward.RewardType;
import box2dLight.RayHandler;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public class CampsiteStage extends BattleStage implements Callback{

	Hero hero;

	/**
	 * Static, so the last factory call decides them for the next instance; createHero passes them
	 * through tileToWorld as the hero's spawn tile, not as a size.
	 */
	private static int heroWidth;
	private static int heroHeight;
	/**
	 * Static, so the rate prompt is built at most once per process, across every camp instance.
	 */
	private static boolean rateDialogShown;
	ConfirmDialog rateDialog;
	private LevelMap campMap;
	private MapNode mapData;
	/**
	 * Both doors are created lazily by setUndergroundVisible and setForestVisible; later calls
	 * only change their lock flag.
	 */
	MapDoor undergroundLayer;
	MapDoor forestLayer;
	/**
	 * Seconds left until the next mission refresh; set back to 0.5 each time it runs out.
	 */
	private float tickTimer;
	Label timerLabel;
	/**
	 * rewardButton, timerLabel and buttonParticle are created only when ads are enabled at
	 * initLevel.
	 */
	private Image rewardButton;
	/**
	 * Throttles the reward-ad check in tickLevel to about once per second.
	 */
	private float rewardTimer;
	/**
	 * Counts one-second checks spent showing "loading"; once it passes 10, an ad request is forced
	 * and the count starts over.
	 */
	private int loadingTicks;
	private ParticleActor buttonParticle;

	/**
	 * Instances come only from the static factories, which set the spawn tile first.
	 */
	private CampsiteStage(){}

	/**
	 * Spawn tile (28, 28).
	 */
	public static CampsiteStage initHud() {
		heroWidth = 28;
		heroHeight = 28;
		return new CampsiteStage();
	}

	/**
	 * Spawn tile (16, 43).
	 */
	public static CampsiteStage createNarrowHero() {
		heroWidth = 16;
		heroHeight = 43;
		return new CampsiteStage();
	}

	/**
	 * Leaves the static tile untouched, so the hero spawns where the previous factory call put it,
	 * or at tile (0, 0) if no other factory ran yet.
	 */
	public static CampsiteStage createPlainHero() {
		return new CampsiteStage();
	}

	/**
	 * Spawn tile (40, 8).
	 */
	public static CampsiteStage createWideHero() {
		heroWidth = 40;
		heroHeight = 8;
		return new CampsiteStage();
	}

	/**
	 * Posts a fixed notice record to the notification table; passing this stage as the callback
	 * routes the outcome to onResult.
	 */
	final void sendNotification() {
		InsertRequest insertNotification = new InsertRequest(
				"mulite_notification");
		insertNotification.addField("text", "测试中,排行数据随时可能清除\n"
				+ "单人制作精力有限,请勿作弊\n欢迎反馈^_^");
		insertNotification.execute(1, this);
	}

	/**
	 * Index 1 grants three gems of template 16, logging each one; 2 or 3 grants five pieces of
	 * equipment 69 and 4 or 5 grants thirty of equipment 70, each batch logged once; any other
	 * index grants nothing.
	 */
	final void grantReward(int index) {
		PlayerData player = PlayerData.getInstance();
		if (index == 1) {
			for (int i = 0; i < 3; i++) {
				GemSlot slot = GemRegistry.createGem(16);
				player.addGem(slot);
				logEvent(RewardType.GET_GEM, 16, slot.getTemplate()
						.getName());
			}
		} else if (index == 2 || index == 3) {
			EquipmentTemplate attr = EquipmentRegistry.getTemplate(69);
			for (int i = 0; i < 5; i++) {
				player.addBackpackEquipment(EquipmentRegistry.createEquipment(69));
			}
			logEvent(RewardType.GET_EQUIPMENT, 69, attr.getDescription());
		} else if (index == 4 || index == 5) {
			EquipmentTemplate attr = EquipmentRegistry.getTemplate(70);
			for (int i = 0; i < 30; i++) {
				player.addBackpackEquipment(EquipmentRegistry.createEquipment(70));
			}
			logEvent(RewardType.GET_EQUIPMENT, 70, attr.getDescription());
		}
	}

	/**
	 * Hides the HUD and builds the overlay: backpack and rank buttons, the reward-ad button with
	 * its countdown label and particle, input hints, and a hidden touch area.
	 */
	@Override
	public void initLevel() {
		setHudVisible(false);
		this.setShowInfo(true);
		Actor panel;
		TextureAtlas iconRegion = GameAssets.getInstance().loadAtlas("ui.pack");
		panel = new Image(iconRegion.findRegion("backpagicon"));
		panel.setScale(.75f);
		panel.setPosition(45, 30);
		panel.addListener(new OpenPanelListener(this));
		this.getStage().addActor(panel);

		// 按钮: 排行/菜单
		Actor button;
		button = new Image(iconRegion.findRegion("rankicon"));
		button.setScale(1.1f);
		button.setPosition(170, 27);
		button.addListener(new OpenMenuListener(this));
		this.getStage().addActor(button);
		// The ad widgets are created only under this check; tickLevel repeats the same check
		// before touching them, and setBusy assumes they exist.
		if (GameApp.host.isAdEnabled()) {
			// 按钮: 广告
			rewardButton = new Image(
					iconRegion.findRegion("rewardvideo2"));
			rewardButton.setScale(.6f);
			rewardButton.setPosition(screenWidth - 140, screenHeight - 90);
			this.getStage().addActor(rewardButton);
			rewardButton.addListener(new DailyRewardListener(this));
			LabelStyle style2 = new LabelStyle(GameAssets.getInstance()
					.getFont16(), Color.WHITE);
			timerLabel = new Label("", style2);
			this.getStage().addActor(timerLabel);
			buttonParticle = new ParticleActor("particle/button.p",
					GameAssets.getInstance());
			// The particle sits 42 by 32 pixels from the button's corner and starts without
			// emitting until tickLevel finds an ad ready.
			buttonParticle.setPosition(rewardButton.getX() + 42,
					rewardButton.getY() + 32);
			buttonParticle.setParticleScale(.75f);
			this.getStage().addActor(buttonParticle);
			buttonParticle.setEmitting(false, true);
		}
		// A gamepad hint takes precedence; keyboard key hints appear only when no gamepad input is
		// active.
		if (Input.isActive()) {
			Actor group = new Image(iconRegion.findRegion("padmenu"));
			group.setPosition(panel.getX() + panel.getWidth() - 30,
					panel.getY());
			this.getStage().addActor(group);
		} else if (GameApp.host.isKeyboardPlatform()) {
			Actor keyGroup = new Image(iconRegion.findRegion("keyboard"));
			keyGroup.setSize(32, 32);
			keyGroup.setPosition(panel.getX() + panel.getWidth() - 30,
					panel.getY());
			this.getStage().addActor(keyGroup);
			LabelStyle ls = new LabelStyle(GameAssets.getInstance().getFont16(),
					Color.WHITE);
			Label label = new Label("C", ls);
			label.setColor(Color.BLACK);
			// Centres the letter inside the 32-pixel key image: x = key x + (32 − letter width) /
			// 2, so a 12-pixel letter sits 10 pixels in.
			label.setPosition(
					keyGroup.getX() + (keyGroup.getWidth() - label
							.getPrefWidth()) / 2f, keyGroup.getY() + 7);
			this.getStage().addActor(label);
			keyGroup = new Image(iconRegion.findRegion("keyboard"));
			keyGroup.setSize(32, 32);
			keyGroup.setPosition(button.getX() + button.getWidth() - 18,
					button.getY());
			this.getStage().addActor(keyGroup);
			label = new Label("R", ls);
			label.setColor(Color.BLACK);
			label.setPosition(
					keyGroup.getX() + (keyGroup.getWidth() - label
							.getPrefWidth()) / 2f, keyGroup.getY() + 7);
			this.getStage().addActor(label);
		}
		SkillPanel.resetRolls();
		SoundPlayer.playCampsiteMusic();
		// 左上角的隐藏触摸区域
		Group target2 = new Group();
		target2.setSize(100, 100);
		target2.setPosition(0, Config.defaultHeight - 100);
		target2.addListener(new ButtonListener(this));
		this.getStage().addActor(target2);
	}

	/**
	 * Guide, menu and mission logic runs only while isPaused() is true; the reward-ad countdown
	 * and the rate prompt are checked on every call.
	 */
	@Override
	public void tickLevel() {
		if (isPaused()) {
			// Whenever health falls below 5, a heal of the full max health is shown on the hero.
			if (hero.getStats2().getHealth() < 5) {
				hero.showHealing(hero, hero.getStats2().getMaxHealth(),
						DamageType.HEAL);
			}
			TabbedMenu settingsLayer;
			if (Input.isJustPressed(GamepadButton.START)) {
				setPaused(true);
				settingsLayer = new TabbedMenu(this);
				showPopup(settingsLayer);
			} else if (Input.isJustPressed(GamepadButton.SELECT)) {
				setPaused(true);
				settingsLayer = new TabbedMenu(this, TabbedMenu.Tab.SETUP);
				showPopup(settingsLayer);
			}
			PlayerData player = PlayerData.getInstance();
			// The else-if chain fires at most one guide per tick, and each is marked shown before
			// its screen opens, so the same check fails on later ticks.
			if (!player.isGuideShown(GuideStep.GET_EQUIPMENT)
					&& player.backpackCount() > Config.startItems.length
							+ Config.enemyIds.length) {
				player.markGuideShown(GuideStep.GET_EQUIPMENT);
				openLevelUp(6);
			} else if (!player.isGuideShown(GuideStep.GET_CONSTALLATION)
					&& player.getUnlockedMedals().size() > 1) {
				player.markGuideShown(GuideStep.GET_CONSTALLATION);
				openLevelUp(7);
			} else if (!player.isGuideShown(GuideStep.GET_GEM)
					&& player.gemCount() > Config.maxSlots) {
				player.markGuideShown(GuideStep.GET_GEM);
				openLevelUp(8);
			}
			// Counts frame time down and refreshes missions every half second; a null mission list
			// just skips the refresh.
			tickTimer -= Gdx.graphics.getDeltaTime();
			if (tickTimer <= 0.0F) {
				tickTimer = 0.5F;
				MissionList list = getMissions();
				if (list != null) {
					list.refreshAll();
				}
			}
		}

		if (GameApp.host.isAdEnabled()) {
			// Each time this drops below zero it is reset to one second, so the cooldown check
			// runs about once per second.
			rewardTimer -= Gdx.graphics.getDeltaTime();
			if (rewardTimer < 0) {
				rewardTimer = 1f;
				long current = System.currentTimeMillis();
				long last = PlayerData.getInstance().rewardTimestamp;
				long delta = current - last;
				// Cooldown of 30 minutes, 1,800,000 ms.
				long interval = 30 * 60 * 1000L;
				// Short-circuit: the ad is queried only once the cooldown has passed, and only a
				// ready ad lights the button.
				if (delta >= interval && GameApp.host.tryRewardAd(false)) {
					PlayerData info = PlayerData.getInstance();
					// The first watch of a window stamps adUnlockTime; once more than 30 minutes
					// have passed since that stamp, the watch count resets to 0.
					if (info.rewardWatchCount == 0) {
						info.adUnlockTime = current;
					} else if (current - info.adUnlockTime > interval) {
						info.rewardWatchCount = 0;
					}
					buttonParticle.setActive(true);
					rewardButton.setColor(Color.WHITE);
					// Remaining watches out of 3, e.g. rewardWatchCount 1 shows "(2/3)" ahead of
					// the coin and gem text.
					int left = 3 - PlayerData.getInstance().rewardWatchCount;
					String coinText = TextDb.getText("COINS");
					String gemseg = TextDb.getText("GEM");
					timerLabel.setText("(" + left + "/3)" + coinText + "|"
							+ gemseg);
					loadingTicks = 0;
					timerLabel.clearActions();
					// Blinks red then gold, half a second each, until the actions are cleared.
					timerLabel.addAction(Actions.forever(
							Actions.sequence(Actions.color(Color.RED, .5f),
									Actions.color(Color.GOLD, .5f))));
				} else {
					// Turns elapsed time into time remaining. With the cooldown over but no ad
					// ready it shows "loading" and forces a request on every eleventh check;
					// otherwise it prints mm:ss, e.g. 800,000 ms left gives 13 minutes and 20
					// seconds, "13:20".
					delta = interval - delta;
					StringBuffer sb = new StringBuffer();
					if (delta <= 0) {
						sb.append("loading");
						loadingTicks++;
						if (loadingTicks > 10) {
							GameApp.host.tryRewardAd(true);
							loadingTicks = 0;
						}
					} else {
						long seg = delta / (1000 * 60);
						if (seg < 10) {
							sb.append("0");
						}
						sb.append(seg);
						sb.append(":");
						seg = delta % (1000 * 60) / 1000;
						if (seg < 10) {
							sb.append("0");
						}
						sb.append(seg);
					}
					timerLabel.setText(sb);
					timerLabel.clearActions();
					timerLabel.setColor(Color.GRAY);
					buttonParticle.setActive(false);
				}
				// Centres the label over an 80-pixel span from the button's x, 8 pixels below its
				// y.
				timerLabel.setPosition(
						rewardButton.getX() + (80 - timerLabel.getPrefWidth())
								/ 2f, rewardButton.getY() - 8);
			}
		}

		if (GameApp.host.isRatePromptEnabled() && !rateDialogShown
				&& !PlayerData.getInstance().remindRate
				&& PlayerData.volume > 200.0F
				&& PlayerData.getInstance().getRecord(2) >= 2) {
			// The static flag is set before the dialog is built, so even if the other conditions
			// stay true the prompt appears only once.
			rateDialogShown = true;
			rateDialog = new ConfirmDialog(TextDb.getText("NEED_RATE"),
					new RateDialogCallback(this));
			float width = rateDialog.getWidth();
			float height = rateDialog.getHeight();
			// Centres the dialog in the default design area by subtracting half its size from the
			// area's centre.
			float canvasWidth = Config.defaultWidth / 2 - width / 2;
			float canvasHeight = Config.defaultHeight / 2 - height / 2;
			rateDialog.setPosition(canvasWidth, canvasHeight);
			this.getStage().addActor(rateDialog);
		}
	}

	/**
	 * Adds the fusion NPC at tile (10, 27); spawnNpcs calls this only when record 8 equals 3.
	 */
	public void initWorld() {
		Attributes attr = new Attributes(20);
		Creature npc = new Creature(attr, this, "tiejiang.sprite",
				"tiejiang.png", this.tileToWorld(10), this.tileToWorld(27),
				1.0f, true);
		npc.setLevel(1);
		npc.setBehavior(new FusionNpc());
		npc.setEffectScale(1.0f);

		this.addEntity(npc);
	}

	/**
	 * Resets every NpcDialog entity by clearing its lines and resetting its state; other entities
	 * are left alone.
	 */
	public void clearNpcDialogs() {
		for (PhysicsEntity entity : this.getEntities()) {
			if (entity instanceof NpcDialog) {
				NpcDialog dialog = (NpcDialog) entity;
				dialog.clearLines();
				dialog.getState().reset();
			}
		}
	}

	/**
	 * Temporary stat changes are cleared before PlayerData collects the equipment from the hero's
	 * stats, then the animation is resynced.
	 */
	public void saveHero() {
		this.hero.getStats2().clearTemporary();
		PlayerData.getInstance().collectEquipped(this.hero.getStats2());
		this.hero.syncAnimation();
	}

	public void showDebugDialog() {
		// Opens the debug input box at (50, 200) with DebugCommandHandler; keyDown and the
		// no-argument showPopup reach it.
		DebugCommandHandler handler = new DebugCommandHandler(this);
		Actor group = new MessageBox("", handler, false);
		group.setPosition(50.0F, 200.0F);
		this.getStage().addActor(group);
	}

	// The names the settings and rank panels call these members by.
	public void U() {
		openScaleMenu();
	}

	/**
	 * setResultShown, setFading and setNpcVisible all forward to the same setControlsVisible call.
	 */
	public void setResultShown(boolean shown) {
		setControlsVisible(shown);
	}

	public void closeResult() {
		closeTopMenu();
	}

	/**
	 * Hands editors the PlayerData singleton that the layout listeners write to.
	 */
	public PlayerData getSettingsStore() {
		return PlayerData.getInstance();
	}

	/**
	 * Builds rows of 48-point yellow labels around the design-area centre: CENTER with minus and
	 * plus buttons at +100, SCALE with minus and plus at 0, the lock toggle at −100 and CLOSE at
	 * −200. Each listener receives the PlayerData it edits; the CLOSE listener receives every
	 * label built here.
	 */
	public void openScaleMenu() {
		PlayerData data = PlayerData.getInstance();
		LabelStyle ls = new LabelStyle();
		ls.fontColor = Color.YELLOW;
		ls.font = GameAssets.getInstance().getFont48();
		Label centerLabel = new Label("CENTER", ls);
		centerLabel.setPosition((Config.defaultWidth - centerLabel.getPrefWidth()) / 2,
				Config.defaultHeight / 2 + 100);
		this.getStage().addActor(centerLabel);

		Label dragButton = new Label("--", ls);
		dragButton.setPosition(centerLabel.getX() - 86, centerLabel.getY());
		this.getStage().addActor(dragButton);
		dragButton.addListener(new DragHandler(this, dragButton, data));

		Label scaleInButton = new Label("++", ls);
		scaleInButton.setPosition(
				centerLabel.getX() + centerLabel.getPrefWidth() + 30,
				centerLabel.getY());
		this.getStage().addActor(scaleInButton);
		scaleInButton.addListener(new FadeInListener(this, scaleInButton, data));

		Label scaleLabel = new Label("SCALE", ls);
		// The SCALE and CLOSE rows are placed using the CENTER label's width.
		scaleLabel.setPosition((Config.defaultWidth - centerLabel.getPrefWidth())
				/ 2, Config.defaultHeight / 2);
		this.getStage().addActor(scaleLabel);

		Label scaleOutButton = new Label("--", ls);
		scaleOutButton.setPosition(
				scaleLabel.getX() - 86,
				scaleLabel.getY());
		this.getStage().addActor(scaleOutButton);
		scaleOutButton.addListener(new FadeOutListener(this, scaleOutButton,
				data));

		Label chargeButton = new Label("++", ls);
		chargeButton.setPosition(
				scaleLabel.getX() + scaleLabel.getPrefWidth() + 30,
				scaleLabel.getY());
		this.getStage().addActor(chargeButton);
		chargeButton.addListener(new ChargeListener(this, chargeButton, data));

		// The text reflects the current touchPadLock value; the toggle listener is given this
		// label in two argument positions.
		Label lockButton = new Label(data.touchPadLock ? "LOCK  ON" : "LOCK OFF", ls);
		lockButton.setPosition((Config.defaultWidth - lockButton.getPrefWidth()) / 2,
				Config.defaultHeight / 2 - 100);
		this.getStage().addActor(lockButton);
		lockButton.addListener(new LockToggleListener(this, lockButton, data,
				lockButton));

		Label closeButton = new Label("CLOSE", ls);
		closeButton.setPosition((Config.defaultWidth - centerLabel.getPrefWidth()) / 2,
				Config.defaultHeight / 2 - 200);
		this.getStage().addActor(closeButton);
		closeButton.addListener(new ClearSlotsListener(this, closeButton, centerLabel,
				scaleInButton, dragButton, scaleLabel, chargeButton,
				scaleOutButton, closeButton, lockButton));
	}

	/**
	 * 营地角色创建
	 */
	@Override
	public Hero createHero(PathGrid map) {
		// Builds level-1 stats from the active medal, then places the hero at the static tile from
		// the factories, e.g. initHud's (28, 28), as an elite player-side hero facing left.
		Hero2 stats = new Hero2(1, PlayerData.getInstance().getActiveMedal(),
				PlayerData.getInstance());
		Hero p = new Hero(stats, this, "hero.sprite", "hero.png",
				tileToWorld(heroWidth), tileToWorld(heroHeight));
		p.side = Creature.Faction.PLAYER;
		p.setLevel(1);

		p.setElite(true);
		p.recoverFromHit(Creature.Facing.LEFT);
		return p;
	}

	/**
	 * Wraps the cave definition in a FIGHT node, turns map lights off and loads the camp tile map;
	 * initWorldObjects later casts the returned grid back to LevelMap.
	 */
	@Override
	public PathGrid createMap(com.badlogic.gdx.scenes.scene2d.Stage stage, com.badlogic.gdx.graphics.OrthographicCamera windowCamera) {
		MapDefine define = MapDefine.load("maps/MapCaveDefine.xml");

		this.mapData = new MapNode(MapNode.NodeType.FIGHT, define);

		this.campMap = new LevelMap(this.mapData);
		this.campMap.setLightsEnabled(false);

		campMap.loadMap("maps/campsite3.tmx", "");
		return this.campMap;
	}

	@Override
	public void onResult(int key, ResultCode code, Table t) {
		if (code == ResultCode.OK) {
			if (t.getStatus() == Status.OK) {
				System.out.println("插入记录成功！");
			} else {
				System.out.println("插入记录失败！");
			}
		} else {
			System.out.println(code.toString());
		}
	}

	@Override
	public void setHero(Hero h) {
		PlayerData player = PlayerData.getInstance();
		player.collectEquipped(h.getStats2());
		player.clearSkillLevels();
		h.setHairStyle(player.getHairName());
		h.syncAnimation();
		this.hero = h;
		addEffect(new MissionList());
	}

	@Override
	public void initWorldObjects(PathGrid tileMap, World world,
			RayHandler rayHandler, box2dLight.PointLight backgroundLight) {
		LevelMap map = (LevelMap) tileMap;
		map.createWorldObjects(this, rayHandler);
		rayHandler.setAmbientLight(.4f, .4f, .4f, 1);
		backgroundLight.setXray(true);
		backgroundLight.setDistance(15);
		backgroundLight.setColor(Color.GRAY);
		MapDoor exitEffect = new MapDoor(this, MapDoor.ExitType.CAVE, 596
				/ this.designSize, 1696 / this.designSize);
		addEffect(exitEffect);
		setUndergroundVisible(PlayerData.getInstance().getRecord(5) != 3);
		setForestVisible(PlayerData.getInstance().getRecord(11) != 3);
	}

	/**
	 * Connects to the rank service at Config.rankUrl; UploadCallback receives this stage along
	 * with the uid and session.
	 */
	public void login(String uid, String sess) {
		ConfigInfo.connect("mulite", Config.rankUrl,
				"YOUR_CLIENT_ID", "YOUR_CLIENT_KEY",
				new UploadCallback(this, uid, sess));
	}

	@Override
	public void spawnNpcs(PathGrid tileMap) {
		Hero p;
		PlayerData player = PlayerData.getInstance();
		if (player.getRecord(2) == 3) {
			Attributes attr2 = new Attributes(20);
			Creature npc2 = new Creature(attr2, this, "arenaguard.sprite",
					"arenaguard.png", this.tileToWorld(44),
					this.tileToWorld(37), 1.0F, true);
			npc2.setLevel(1);
			npc2.setBehavior(new ReonState());
			npc2.setEffectScale(1.0F);
			this.addEntity(npc2);
		}
		if (player.getRecord(8) == 3) {
			this.initWorld();
		}
		Attributes attr = new Attributes(20);
		Creature npc = new Creature(attr, this, "mysterytrader.sprite",
				"mysterytrader.png", this.tileToWorld(25),
				this.tileToWorld(37), 1.0F, true);
		npc.setLevel(1);
		npc.setBehavior(new ShopState());
		npc.setEffectScale(1.0F);
		this.addEntity(npc);
		if (GameApp.host.isAdEnabled()
				&& player.getRecord(2) == 3) {
			attr = new Attributes(20);
			npc = new Creature(attr, this, "mysterytrader.sprite",
					"mysterytrader2.png", this.tileToWorld(48),
					this.tileToWorld(25), .85f, true);
			npc.setLevel(1);
			npc.setBehavior(new SkillShopState());
			npc.setEffectScale(1.0F);
			this.addEntity(npc);
		}
		Attributes attr3 = new Attributes(20);
		Creature npc3 = new Creature(attr3, this, "teacher.sprite",
				"teacher.png", this.tileToWorld(35), this.tileToWorld(37),
				1.0F, true);
		npc3.setEffectScale(1.0F);
		npc3.setLevel(1);
		npc3.setBehavior(new TeacherTutorial());
		this.addEntity(npc3);

		if (player.getRecord(2) == 3) {
			p = HeroLoader.loadHero(this, "HeroDefine3.xml", tileToWorld(9),
					tileToWorld(36), 1, true);
			p.side = Creature.Faction.HERO;
			p.setLevel(1);
			p.setHairStyle("hair5");
			p.syncAnimation();
			p.recoverFromHit(Creature.Facing.RIGHT);
			p.setBehavior(new MasterOneNpc());
			this.addEntity(p);
		}

		if (player.getRecord(1) >= 2) {
			p = HeroLoader.loadHero(this, "HeroDefine4.xml", tileToWorld(50),
					tileToWorld(32), 1, true);
			p.side = Creature.Faction.HERO;
			p.setLevel(1);
			p.setHairStyle("hair6");
			p.syncAnimation();
			p.recoverFromHit(Creature.Facing.LEFT);
			p.setBehavior(new MasterTwoNpc());
			this.addEntity(p);
		}
		if (GameApp.host.isKeyboardPlatform()) {
			p = HeroLoader.loadHero(this, "HeroDefine1.xml", tileToWorld(17),
					tileToWorld(21), 1, true);
			p.side = Creature.Faction.HERO;
			p.setLevel(1);
			p.setHairStyle("hair2");
			p.syncAnimation();
			p.recoverFromHit(Creature.Facing.RIGHT);
			p.setBehavior(new NetNpc());
			this.addEntity(p);
		}

		// Tutorial setup: three wood chests with ids 100–102 spaced 1.8 apart, e.g. the third at
		// tileToWorld(39) + 3.9; five random chests with ids 200–204 and random x from 42 to 46;
		// the hero gets SelfState and a MissionArea runs MoveAttackTask.
		if (!player.isGuideShown(GuideStep.MOVE_AND_ATTACK)) {
			for (int i = 0; i < 3; i++) {
				addEntity(new Chest(this, ChestType.WoodChest, 100 + i, tileToWorld(39)+0.3f+1.8f*i, tileToWorld(15), 1.1f));
			}
			for (int i = 0; i < 5; i++) {
				float x = MathUtils.random(42f, 46f);
				float y = MathUtils.random(16f, 15f);
				float scale = MathUtils.random(0.3f, 0.75f);
				addEntity(new Chest(this, ChestType.randomType(), 200 + i, x, y, scale));
			}
			hero.setBehavior(new SelfState(1));
			addEntity(new MissionArea(this, 44.4f, 15.7f, 3, new MoveAttackTask(this), true, true));
		}

		if (!player.isGuideShown(GuideStep.GO_LEVEL)) {
			// Until the GO_LEVEL guide is shown, a MissionArea at (18.9, 46.5) runs GoLevelTask.
			addEntity(new MissionArea(this, 18.9f, 46.5f, 3, new GoLevelTask(this), true, true));
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		SoundPlayer.stopCampsiteMusic();
	}

	@Override
	public boolean keyDown(int keycode) {
		Group panel;
		if (this.isPaused() && (keycode == 37 || keycode == 31 || keycode == 50)) {
			SoundPlayer.playButton();
			panel = new TabbedMenu(this, TabbedMenu.Tab.ROLE);
			this.showPopup(panel);
		} else if (this.isPaused() && keycode == 33) {
			SoundPlayer.playButton();
			panel = new TabbedMenu(this, TabbedMenu.Tab.BACKPACK);
			this.showPopup(panel);
		} else if (this.isPaused() && keycode == 48) {
			SoundPlayer.playButton();
			panel = new TabbedMenu(this, TabbedMenu.Tab.CONSTELATION);
			this.showPopup(panel);
		} else if (this.isPaused() && keycode == 46) {
			panel = new RankScreen(this);
			this.showPopup(panel);
		} else if (this.isPaused() && Gdx.input.isKeyPressed(129) && keycode == 42) {
			this.showDebugDialog();
		} else if ((keycode == 4 || keycode == 131) && !closeTopMenu() && this.isPaused()) {
			SoundPlayer.playButton();

			panel = new TabbedMenu(this, TabbedMenu.Tab.SETUP);
			this.showPopup(panel);
		}

		return super.keyDown(keycode);
	}

	@Override
	public void pause() {
		super.pause();
		SoundPlayer.stopCampsiteMusic();
	}

	/**
	 * The first call creates the forest door at (1028, 1696) divided by designSize and registers
	 * it once; later calls only pass the flag to setLocked, so no second door effect is added.
	 */
	public void setForestVisible(boolean visible) {
		if (this.forestLayer == null) {
			this.forestLayer = new MapDoor(this, MapDoor.ExitType.FOREST, 1028 / this.designSize,
					1696 / this.designSize);
			this.forestLayer.setLocked(visible);
			this.addEffect(this.forestLayer);
		} else {
			this.forestLayer.setLocked(visible);
		}
	}

	@Override
	public void show() {
		super.show();
		SoundPlayer.playCampsiteMusic();
	}

	/**
	 * Same lazy pattern as setForestVisible, with the door at x 800 divided by designSize.
	 */
	public void setUndergroundVisible(boolean visible) {
		if (this.undergroundLayer == null) {
			this.undergroundLayer = new MapDoor(this, MapDoor.ExitType.UNDERGROUND, 800 / this.designSize,
					1696 / this.designSize);
			this.undergroundLayer.setLocked(visible);
			this.addEffect(this.undergroundLayer);
		} else {
			this.undergroundLayer.setLocked(visible);
		}
	}
	
	@Override
	public Hero getPlayer() {
		return hero;
	}

	// The name MapScreen uses for the camp factory.
	public static CampsiteStage create() {
		return initHud();
	}

	// The touch-layout editor repositions the controls after each change under these names.
	public void setFading(boolean shown) {
		setControlsVisible(shown);
	}

	public void setNpcVisible(boolean shown) {
		setControlsVisible(shown);
	}

	public void openLevel(int levels) {
		openLevelUp(levels);
	}

	public void showScreen(Group panel) {
		showPopup(panel);
	}

	/**
	 * Unlike showScreen, which shows the given panel, this opens the debug dialog.
	 */
	public void showPopup() {
		showDebugDialog();
	}

	// While a reward ad runs the reward button goes quiet; the per-second check lights it again.
	public void setBusy(boolean busy) {
		// Relies on the ad widgets that initLevel creates only when ads are enabled.
		buttonParticle.setActive(!busy);
		rewardButton.setColor(busy ? Color.GRAY : Color.WHITE);
	}
}
