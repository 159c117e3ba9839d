/*
 * Runs one room of a dungeon run as a battle stage, with static fields carrying the run from room
 * to room: the room graph, the hero's stats, skill charges, summoned allies and elapsed time.
 * createMap builds the graph and loads the current node's map. createHero then builds the stats
 * once per run and places the hero, and restoreBattle either sets up the first room or rebuilds
 * the saved state. tickLevel spawns enemies from pending regions, checks for defeat, clearing and
 * mission completion, and handles input. travelTo saves the charges and allies, moves to a
 * neighbouring node and queues a fresh MapScreen, which reads the statics back; resetState starts
 * a new run.
 */
package game.arena;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ai.ChaseAi;
import ai.Controller;
import app.constellation.ConstellationInstance;
import app.constellation.ConstellationRegistry;
import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.effect.Geometry;
import app.entity.Attributes;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.Hero2;
import app.entity.LayoutStyle;
import app.entity.Monster;
import app.entity.MonsterFactory;
import app.entity.RageTrigger;
import app.entity.SpriteAnimation;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentType;
import app.input.GamepadButton;
import app.input.Input;
import app.mission.MissionList;
import app.npc.dialog.AdventurerNpc;
import app.npc.dialog.FusionNpc;
import app.npc.dialog.NpcBehavior;
import app.npc.dialog.SkillShopState;
import app.dungeon.map.Chest;
import app.dungeon.map.ChestDrop;
import app.dungeon.map.Door;
import app.dungeon.map.LevelMap;
import app.dungeon.map.MapDefine;
import app.dungeon.map.MapDoor;
import app.dungeon.map.MapNode;
import app.dungeon.map.MapNode.Direction;
import app.dungeon.map.SubwayMap;
import app.skill.Skill;
import app.skill.SummonSkill;
import game.buff.BaseBuff;
import game.buff.BuffType;
import map.pathfind.MapRegion;
import map.pathfind.PathGrid;
import ui.reward.RewardType;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapScreen extends BattleStage
{
	/**
	 * Room graph for the whole run. It stays null until createMap builds it, and it is shared by
	 * every MapScreen of the run until resetState nulls it.
	 */
	private static SubwayMap mapManager;
	/**
	 * Hero stats for the whole run. createHero creates them lazily, so restoreBattle needs
	 * createHero to have run first; resetState clears them.
	 */
	private static Hero2 battleWorld;
	/**
	 * Skill charges saved by travelTo in the order of the hero's skill list. restoreBattle reads
	 * them back by index, so it needs at least as many entries as the hero has skills.
	 */
	private static ArrayList<Float> savedHpList;
	/**
	 * Creatures saved by travelTo that share the hero's group and have a summoner. restoreBattle
	 * rebuilds them in the next room.
	 */
	private static ArrayList<Creature> savedEnemies;
	/**
	 * True at the start of a run. restoreBattle uses it to choose first-room setup over restoring
	 * saved state, then sets it to false.
	 */
	private static boolean firstLoad = true;
	private static MapDefine mapConfig;
	/**
	 * Created together with mapManager in createMap and rebound to each new screen through
	 * bindMissions.
	 */
	private static MissionList gameProgress;
	/**
	 * Seconds summed over every room of the run by tickLevel, shown in the defeat dialog.
	 */
	private static float elapsedTime;
	/**
	 * When true, the defeat dialog is shown without the restart listener.
	 */
	static boolean noRevive;
	private TextureAtlas uiAtlas2;
	/**
	 * Both minimap textures come from renderMapTexture, and dispose releases their textures.
	 */
	private TextureRegion mapRegionNormal;
	private TextureRegion mapRegionFaded;
	/**
	 * Exactly one of the two images is visible at a time; the night image starts hidden and a key
	 * press swaps them.
	 */
	private Image mapImageDay;
	private Image mapImageNight;
	private SpriteBatch mapBatch;
	/**
	 * Set only when the boss entity is actually added, so an empty boss room before spawning is
	 * not taken as a win.
	 */
	private boolean bossSpawned;
	/**
	 * Makes each clear check add its exit door at most once per screen.
	 */
	private boolean challengeCleared;
	private boolean missionCleared;
	private LevelMap mapView;
	/**
	 * Spawn regions from the loaded map that still need enemies; tickLevel drains the list.
	 */
	private ArrayList<MapRegion> pendingEvents;
	ResultDialog resultDialog;
	Hero hero;
	/**
	 * Nodes already drawn in the current minimap render. It also works as the visited set that
	 * stops the recursion in drawMapSigns.
	 */
	private HashMap<MapNode, Vector2> signPositions;

	public static MapDefine getMapDefine()
	{
		return mapConfig;
	}

	/**
	 * Only the first call in a player's save does anything: it marks the guide step and opens the
	 * level-up with 5. Every later call returns without effect.
	 */
	private void grantRewardMapOnce()
	{
		PlayerData d = PlayerData.getInstance();
		if (!d.isGuideShown(PlayerData.GuideStep.REAWRD_MAP))
		{
			d.markGuideShown(PlayerData.GuideStep.REAWRD_MAP);
			openLevelUp(5);
		}
	}


	/**
	 * Chooses the enemy types from a capped level, places each enemy on a distinct random tile
	 * inside the region, and spawns them at the uncapped level.
	 */
	private void spawnEnemies(MapRegion bounds)
	{
		// Integer division, so a hero level of 10 gives 3 and a level of 2 gives 0.
		int level = battleWorld.getLevel() / 3;
		// enemy types follow the capped level, the spawned enemies keep the player-based level
		int typeLevel = mapConfig.getMaxLevel();
		// typeLevel becomes min(level, maxLevel). For example, level 3 with max 5 gives 3, and
		// level 7 with max 5 gives 5.
		if (level <= typeLevel)
		{
			typeLevel = level;
		}

		// A limit of zero or less means no mission cap. A positive limit lowers typeLevel further,
		// so typeLevel 5 with limit 4 gives 4.
		int limit = gameProgress.getMaxLimitLevel();
		if ( limit > 0 )
		{
			if ( typeLevel > limit)
			{
				typeLevel = limit;
			}
		}

		String[] enemyTypes = mapConfig.getEnemyTypes(typeLevel);
		// A boss node swaps the whole list for a single "boss" entry, so only one enemy spawns
		// there.
		boolean isBoss = this.mapManager.getCurrent().getType() == MapNode.NodeType.BOSS;
		if (isBoss)
		{
			enemyTypes = new String[]{"boss"};
		}
		HashMap<String, Boolean> occupied = new HashMap();

		Rectangle pos = bounds.getBounds();
		float startX = pos.x;
		float endX = startX + pos.width;
		float startY = pos.y;
		float endY = startY + pos.height;
		// Tile bounds are inclusive at both ends because MathUtils.random(int, int) includes its
		// upper bound.
		int minX = worldToTile(startX);
		int maxX = worldToTile(endX);
		int minY = worldToTile(startY);
		int maxY = worldToTile(endY);
		for (int i = 0; i < enemyTypes.length; i++)
		{
			int tileX;
			int tileY;
			String key;
			// Rejection sampling. It draws again until the tile is walkable (boss rooms skip this
			// test) and not taken yet. The loop only ends if the region holds at least as many
			// free tiles as there are enemies.
			do
			{
				tileX = MathUtils.random(minX, maxX);
				tileY = MathUtils.random(minY, maxY);
				key = tileX + "," + tileY;
			}
			while(((!this.mapView.isWalkable(tileX, tileY)) && (!isBoss)) || (occupied.get(key) != null));

			// Tiles are keyed as "x,y" strings, so two enemies never share a tile within one call.
			occupied.put(key, true);
			spawnMapPoint(enemyTypes[i], tileToWorld(tileX), tileToWorld(tileY), level);
		}
	}

	/**
	 * Starts a new run for the given definition. With mapManager and battleWorld null, the next
	 * createMap and createHero build a fresh graph and fresh stats. savedHpList and savedEnemies
	 * are left alone, but firstLoad makes restoreBattle ignore them.
	 */
	public static void resetState(MapDefine mapDefine)
	{
		mapConfig = mapDefine;
		firstLoad = true;
		mapManager = null;
		battleWorld = null;
		elapsedTime = 0.0F;
		noRevive = false;
	}

	/**
	 * Spawns an adventurer NPC with a random constellation, rolled equipment and one of three
	 * roles. MathUtils.random(2) yields 0, 1 or 2, and each value gets a controller below.
	 */
	private void spawnHero(Rectangle spawnBounds)
	{
		int role = MathUtils.random(2);
		float spawnX = MathUtils.random(spawnBounds.x, spawnBounds.x + spawnBounds.width);
		float spawnY = MathUtils.random(spawnBounds.y, spawnBounds.y + spawnBounds.height);
		int conId = ConstellationRegistry.randomConstellationId();
		ConstellationInstance heroData = new ConstellationInstance(conId);
		heroData.addConstellationSkills();
		// Experience is a random fraction of the maximum, so a max of 200 with a roll of 0.25
		// gives 50.
		heroData.setExperience((int)(MathUtils.random(1.0F) * heroData.getMaxExp()));
		// Player level plus 5 for role 0. For example, level 8 gives 13 for role 0 and 8 for the
		// other roles.
		int weaponCount = hero.getStats2().getLevel() + (role == 0 ? 5 : 0);
		Hero2 addhero = new Hero2(weaponCount, heroData);
		Hero self = new Hero(addhero, this, "hero.sprite", "hero.png", spawnX, spawnY);
		self.setElite(true);
		LayoutStyle print = new LayoutStyle();
		print.setLines(100);
		addhero.addBuff(new BaseBuff(BuffType.ADD_HP, self, print, -1.0F, DamageType.NONE, 0, 0.0F,0.0F));
		// Upper bound of the quality roll passed to rollEquipment: role 0 rolls in [0, 0.5] and
		// role 2 in [0, 2.5].
		float num = role + 0.5F;
		Array equipIds = new Array<>();

		for (EquipmentType type : Config.slotTypes)
		{
			// Role 0 skips the weapon and head slots; the other roles fill every slot in
			// Config.slotTypes. Each rolled id is kept for role 2's effect pick.
			if(!(role == 0 && (type == EquipmentType.WEAPON || type == EquipmentType.HEAD)))
			{
				int itemId = EquipmentRegistry.findIdByType(type);
				addhero.addEquipment(EquipmentRegistry.rollEquipment(itemId, true, MathUtils.random(num)));
				equipIds.add(itemId);
			}
		}


		self.setTeam(1);

		self.setHairStyle(Config.randomHairName());
		self.syncAnimation();


		self.recoverFromHit(Creature.Facing.DOWN);
		self.setHpBarShown(true);
		ChaseAi controller = null;
		// Role 0 is given the hero as its forced target. Role 1 also targets the hero and has the
		// hero set as its summoner with delay 0. Role 2 has no target and instead queues an effect
		// keyed by one of the equipment ids it rolled.
		if (role == 0)
		{
			controller = new ChaseAi(self, 999.0F, 999.0F, false, false, 8.0F, 3.0F);
			controller.setForcedTarget(hero);
		}
		else if (role == 1)
		{
			controller = new ChaseAi(self, 0.5F, 1.0F, true, true, 13.0F, 0.0F);
			controller.setForcedTarget(hero);
			self.setSummoner(hero, 0.0F);
		}
		else if (role == 2)
		{
			controller = new ChaseAi(self, 0.5F, 1.0F, true, true, 13.0F, 0.0F);
			int statKey = ((Integer)equipIds.get(MathUtils.random(equipIds.size - 1))).intValue();
			self.queueEffect(statKey, 1.0F);
		}

		// The controller is attached disabled and aggro is set to NEVER, so the adventurer does
		// not act on its own when it is added.
		controller.setEnabled(false);
		self.setBehavior(controller);
		self.setAggroMode(Creature.AggroMode.NEVER);
		self.castSkill(new AdventurerNpc(role), 1.0F);
		addEntity((PhysicsEntity) self);
	}

	private void spawnMapPoint(String typeName, float mapX, float mapY, int entityLevel)
	{
		// The elite chance is the map's extra rate plus 0.07. For example, an extra rate of 0.03
		// gives a 10% chance per spawn.
		float eliteRate = getMapDefine().getAppendEliteRate() + 0.07F;
		boolean isElite = MathUtils.random(1.0F) <= eliteRate;
		Monster monsterEnemy = MonsterFactory.createMonsterWithBuffs(this, mapConfig.getName(), typeName, mapX, mapY, entityLevel, isElite);
		// The factory can return null, and in that case nothing is added.
		if (monsterEnemy != null)
		{
			// The boss joins the unit bar, faces down and sets bossSpawned; every other monster
			// gets a random facing.
			if (typeName.equals("boss"))
			{
				addUnitToBar(monsterEnemy);
				monsterEnemy.recoverFromHit(Creature.Facing.DOWN);
				this.bossSpawned = true;

			}
			else
			{
				monsterEnemy.recoverFromHit(Creature.Facing.values()[MathUtils.random(Creature.Facing.values().length - 1)]);
			}
			monsterEnemy.setTeam(2);
			addEntity((PhysicsEntity) monsterEnemy);
		}
	}

	/**
	 * Draws the minimap depth-first. It draws this node's icon, records it, overlays the current
	 * or boss marker, draws an edge sign for each direction without a neighbour, then recurses
	 * into neighbours that are boss nodes or already cleared.
	 */
	private void drawMapSigns(boolean autoRemove, MapNode mapNode, Vector2 position, Direction enterDir)
	{
		// A node already in signPositions is skipped, which stops nodes being drawn twice and ends
		// the recursion when the graph loops back.
		if ((mapNode != null) && (this.signPositions.get(mapNode) == null))
		{
			MapNode curNode = this.mapManager.getCurrent();
			boolean isCurrent = mapNode == curNode;
			boolean isBossNode = mapNode.getType() == MapNode.NodeType.BOSS;
			float iconWidth = 32.0F;
			float iconHeight = 32.0F;
			this.mapBatch.draw(this.uiAtlas2.findRegion("mapsign"), position.x, position.y, iconWidth, iconHeight);
			this.signPositions.put(mapNode, position);
			// The current-node marker wins over the boss marker when a node is both.
			if (isCurrent)
			{
				this.mapBatch.draw(this.uiAtlas2.findRegion("mapsignin"), position.x, position.y, iconWidth, iconHeight);
			}
			else if (isBossNode)
			{
				this.mapBatch.draw(this.uiAtlas2.findRegion("mapsignboss"), position.x, position.y, iconWidth, iconHeight);
			}

			Direction[] directions = MapNode.Direction.values();
			int directionCount = directions.length;

			for (int i = 0; i < directionCount; ++i)
			{
				Direction dir = directions[i];
				MapNode neighbor = mapNode.getNeighbor(dir);
				if (neighbor == null)
				{
					SpriteBatch batch;
					TextureAtlas atlas;
					String regionName;
					if (dir == MapNode.Direction.DOWN)
					{
						batch = this.mapBatch;
						atlas = this.uiAtlas2;
						regionName = "mapsigndown";
					}
					else if (dir == MapNode.Direction.UP)
					{
						batch = this.mapBatch;
						atlas = this.uiAtlas2;
						regionName = "mapsigntop";
					}
					else if (dir == MapNode.Direction.LEFT)
					{
						batch = this.mapBatch;
						atlas = this.uiAtlas2;
						regionName = "mapsignleft";
					}
					else
					{
						// Only the four named directions draw an edge sign; any other value is
						// skipped.
						if (dir != MapNode.Direction.RIGHT)
						{
							continue;
						}

						batch = this.mapBatch;
						atlas = this.uiAtlas2;
						regionName = "mapsignright";
					}

					batch.draw(atlas.findRegion(regionName), position.x, position.y, iconWidth, iconHeight);
				}
				else if ((neighbor != null) && ((neighbor.getType() == MapNode.NodeType.BOSS) || (neighbor.isCleared())))
				{
					int stepX =  42;
					int stepY = 42;
					// Neighbours sit 42 px apart. y subtracts dy because batch y grows upward, so
					// (100,200) with dx=1, dy=0 gives (142,200).
					Vector2 neighborPos = new Vector2(position.x + dir.dx * stepX, position.y - dir.dy * stepY);
					drawMapSigns(autoRemove, neighbor, neighborPos, dir);
				}
			}
		}
	}

	/**
	 * Renders the minimap into an offscreen buffer the size of the window and returns its colour
	 * texture as a region. dispose later releases that texture.
	 */
	private TextureRegion renderMapTexture(boolean autoRemove)
	{
		// A fresh map for each render, so the second call draws every node again instead of
		// finding them all marked.
		this.signPositions = new HashMap();
		GLFrameBuffer<Texture> frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
		frameBuffer.begin();
		this.mapBatch.begin();
		// The root node sits at 85% of the width and 78% of the height; neighbours branch from it.
		float originX = Config.defaultWidth * 0.85F;
		float originY = Config.defaultHeight * 0.78F;
		drawMapSigns(autoRemove, this.mapManager.getCurrent(), new Vector2(originX, originY), null);
		this.mapBatch.end();
		frameBuffer.end();
		TextureRegion tex = new TextureRegion(frameBuffer.getColorBufferTexture());
		// Framebuffer textures come out upside down relative to texture regions, so the region is
		// flipped vertically.
		tex.flip(false, true);
		return tex;
	}

	/**
	 * Sets up the room's content: a chest on reward nodes, a trader on shop and fusion nodes, both
	 * minimap images, a touch pause button off desktop, a door for each exit rectangle, the skill
	 * panel if points are unspent, the music and the stored difficulty.
	 */
	@Override
	public void initLevel()
	{

		setShowInfo(true);

		MapNode currentNode = this.mapManager.getCurrent();
		if (currentNode.getType() == MapNode.NodeType.REWARD)
		{
			float chestX = mapConfig.getChestPosition().x;
			float chestY = mapConfig.getChestPosition().y;
			// Chest positions in the map definition are divided by designSize to get world units.
			Chest chest = new Chest(currentNode.getDoorState(), this, chestX/designSize, chestY/designSize, false, false, new OpenStateListener(this, currentNode));
			addEntity(chest);
			grantRewardMapOnce();


		} else if (currentNode.getType() == MapNode.NodeType.SKILL_SHOP || currentNode.getType() == MapNode.NodeType.FUSION_NPC) {
			float chestX = mapConfig.getChestPosition().x;
			float chestY = mapConfig.getChestPosition().y;
			Creature traders = null;
			Attributes attr = new Attributes( 20);
			if ( currentNode.getType() == MapNode.NodeType.SKILL_SHOP)
			{
				traders = new Creature(attr, this, "mysterytrader.sprite", "mysterytrader2.png", chestX/designSize, chestY/designSize, 1.0F, true);
				NpcBehavior npcBehavior = new SkillShopState();
				traders.setBehavior(npcBehavior);
			} else if ( currentNode.getType() == MapNode.NodeType.FUSION_NPC )
			{
				traders = new Creature(attr, this, "tiejiang.sprite", "tiejiang.png", chestX/designSize, chestY/designSize, 1.0F, true);
				NpcBehavior npcBehavior = new FusionNpc();
				traders.setBehavior(npcBehavior);
			}

			// traders is always set here, since the outer condition only lets these two node types
			// through.
			traders.advanceAnim(1.0F);
			traders.setTeam(1);
			traders.setEffectScale(1.0F);
			addEntity((PhysicsEntity) traders);
			grantRewardMapOnce();
		}

		uiAtlas2 = GameAssets.getInstance().loadAtlas("ui.pack");
		mapBatch = new SpriteBatch();

		mapRegionNormal = renderMapTexture(true);
		this.mapImageDay = new Image(mapRegionNormal);
		mapImageDay.setTouchable(Touchable.disabled);
		getStage().addActor(mapImageDay);

		mapRegionFaded = renderMapTexture(false);
		this.mapImageNight = new Image(mapRegionFaded);
		mapImageNight.setTouchable(Touchable.disabled);
		getStage().addActor(mapImageNight);
		mapImageNight.setVisible(false);

		if (!GameApp.Analytics.isDesktop())
		{
			Image svn = new Image(uiAtlas2.findRegion("touchPause"));
			svn.setPosition(screenWidth - 80, screenHeight - 80);
			svn.addListener(new ClickableHandler(this, svn));
			getStage().addActor(svn);
		}

		// Each direction whose rectangle is non-null gets a door. Its colour depends on the map
		// name: blue for cave, ARRAOW for forest, white otherwise.
		for (Direction svn : Direction.values())
		{
			Rectangle went = mapManager.getCurrent().getSprite(svn);
			if (went != null)
			{

				Door.DoorColor corlor = Door.DoorColor.WHITE;
				if (mapConfig.getName().equals("cave"))
				{
					corlor = Door.DoorColor.BLUE;
				}
				else if (mapConfig.getName().equals("forest"))
				{
					corlor = Door.DoorColor.ARRAOW;
				}


				Door door = new Door( corlor, hero, this, went, svn);
				addEntity(door);

			}
		}

		// Opens the skill panel on entry when the hero has unspent points.
		if ( hero.getStats2().getPendingSkillPoints() > 0)
		{
			toggleSkillPanel();
		}

		boolean isBossLevel = this.mapManager.getCurrent().getType() == MapNode.NodeType.BOSS;
		if (isBossLevel)
		{
			SoundPlayer.playBossPrelude();
		}
		else
		{
			SoundPlayer.playLocationMusic(mapConfig.getBgm());
		}
		PlayerData data = PlayerData.getInstance();
		data.difficulty = mapConfig.getDifficulty();

	}

	/**
	 * Called every frame. It spawns pending enemies, checks defeat and clear conditions, and reads
	 * the pause, overlay and popup input.
	 */
	@Override
	public void tickLevel()
	{
		float mapSign = Gdx.graphics.getDeltaTime();
		elapsedTime += mapSign;



		MapNode.NodeType mapRegionNight = mapManager.getCurrent().getType();
		boolean door = mapManager.getCurrent().isCleared();
		if (!door)
		{
			// Walks the list backward so that removing the current index does not shift entries
			// not yet visited. Regions spawn only while the node is uncleared.
			for (int counter = this.pendingEvents.size() - 1; counter >= 0; --counter)
			{
				MapRegion trigger = this.pendingEvents.get(counter);
				spawnEnemies(trigger);
				this.pendingEvents.remove(counter);
				// In fight, start and end rooms, each region also has a Config.bias chance of
				// spawning an adventurer; a bias of 0.2 gives about one in five.
				if ((mapRegionNight == MapNode.NodeType.FIGHT) || (mapRegionNight == MapNode.NodeType.START) || (mapRegionNight == MapNode.NodeType.END))
				{
					float random = MathUtils.random(1.0F);
					if (random <= Config.bias)
					{
						spawnHero(trigger.getBounds());
					}
				}
			}
		}
		// The defeat dialog is built once. Once it exists, the end and boss clear checks below
		// stop running.
		if (resultDialog == null)
		{
			if (this.hero != null && this.hero.getStats().getHealth() <= 0.0F)
			{
				refreshHud();
				resultDialog = new ResultDialog();
				StringBuilder trigger = new StringBuilder();
				trigger.append(TextDb.getText("TIME_COST"));
				trigger.append(":");
				trigger.append(Geometry.formatTime(elapsedTime));
				trigger.append("s ");
				trigger.append(TextDb.getText("PLAYER_LV"));
				trigger.append(":");
				trigger.append(this.hero.getStats2().getLevel());
				// A restart is offered only when revive is unused and a reward is ready; tryShowAd
				// is only called when both of those hold, because of short-circuiting.
				if ((!noRevive) && (GameApp.Analytics.isRewardReady()) && (GameApp.Analytics.tryShowAd(false)))
				{
					RestartListener summary = new RestartListener(this);
					resultDialog.show(TextDb.getText("CHALLENGE_FAILED"), trigger.toString(), false, false, summary);
				}
				else
				{
					resultDialog.show(TextDb.getText("CHALLENGE_FAILED"), trigger.toString(), false, false);
				}

				Map<String, Object> summary1 = new HashMap<>();
				summary1.put("type", "rogue");
				summary1.put("player_lv", this.hero.getStats2().getLevel());
				summary1.put("map", getMapDefine().getName());
				GameApp.Analytics.logEvent(0, summary1);
				getStage().addActor(resultDialog);

			}
			else if ((mapRegionNight == MapNode.NodeType.END) && (!challengeCleared) && (getEnemyCount() == 0))
			{
				logEvent(RewardType.MESSAGE, 0, TextDb.getText("CHALLENGE_SUCCESS"));
				challengeCleared = true;
				Vector2 exitdoor = this.mapManager.getCurrent().getSpawnPosition();
				MapDoor door1 = new MapDoor(this, MapDoor.ExitType.CAMPSITE, exitdoor.x, exitdoor.y);
				addEntity(door1);
			}
			else if ((bossSpawned) && (mapRegionNight == MapNode.NodeType.BOSS) && (!challengeCleared) && (getEnemyCount() == 0))
			{
				logEvent(RewardType.MESSAGE, 0, TextDb.getText("CHALLENGE_SUCCESS"));
				challengeCleared = true;
				Vector2 exitdoor = mapConfig.getBossStartPosition();
				MapDoor door1 = new MapDoor(this, MapDoor.ExitType.CAMPSITE, exitdoor.x, exitdoor.y);
				addEntity(door1);
			}
		}
		// The mission check sits outside the dialog guard. It also sets challengeCleared, so a
		// later end or boss check will not add a second door.
		if (this.mapManager.getCurrent().getType() != MapNode.NodeType.REWARD)
		{
			if (!(this.missionCleared) && gameProgress.hasPendingKill())
			{
				challengeCleared = true;
				Vector2 exitdoor = this.mapManager.getCurrent().getSpawnPosition();
				MapDoor door1 = new MapDoor(this, MapDoor.ExitType.CAMPSITE, exitdoor.x, exitdoor.y);
				addEntity(door1);


				missionCleared = true;
				logEvent(RewardType.MESSAGE, 0, TextDb.getText("MISSION_DONE_INFO"));
			}
		}
		// toggles between the two rendered map overlays
		if (Gdx.input.isKeyJustPressed(93))
		{
			this.mapImageDay.setVisible(!this.mapImageDay.isVisible());
			this.mapImageNight.setVisible(!this.mapImageNight.isVisible());
		}

		// Key code 131 or the gamepad START button picks one of three actions, tried in this
		// order.
		if (Gdx.input.isKeyJustPressed(131) || Input.isJustPressed(GamepadButton.START))
		{
			if (isPaused())
				openPauseMenu();
			else if (hasMenuOpen())
				closeTopMenu();
			else
				closePopup();
		}

		// While a popup shows, A or key 38 closes it. B or key 39 closes it, saves the player data
		// and queues the campsite stage, leaving the run. The keys are read with isKeyPressed, so
		// they act while held.
		if(isPopupShowing()){
			if (Input.isJustPressed(GamepadButton.A) || Gdx.input.isKeyPressed(38))
			{
				closePopup();
			}
			else if (Input.isJustPressed(GamepadButton.B) || Gdx.input.isKeyPressed(39))
			{
				closePopup();
				PlayerData.getInstance().save();
				GameApp.TaskQueue.add(CampsiteStage.create());
			}
		}
	}

	public int initWorld()
	{
		return mapConfig.getDropEquipment();
	}


	@Override
	public Hero createHero(PathGrid map)
	{
		PlayerData data = PlayerData.getInstance();

		if (battleWorld == null) {

			battleWorld = new Hero2(1, data.getActiveMedal(), PlayerData.getInstance());
		}

		MapNode current = mapManager.getCurrent();
		Vector2 tile = current.getSpawnPosition();
		float x = tileToWorld((int)tile.x);
		float y = tileToWorld((int)tile.y);
		// Boss rooms always use the spawn tile, whatever the entry direction.
		if (current.getType() == MapNode.NodeType.BOSS)
		{
			tile = current.getSpawnPosition();
			x = tileToWorld((int)tile.x);
			y = tileToWorld((int)tile.y);
		}
		else
		{
			MapNode.Direction dir = mapManager.getCurrent().getEntryDirection();
			if (dir != null)
			{
				Rectangle spawn = mapManager.getCurrent().getSprite(dir.opposite);
				// Centre of the rectangle: (64,128) with size 32x32 gives (80,144).
				x = spawn.x + spawn.width / 2;
				y = spawn.y + spawn.height / 2;
			}
		}
		Hero creature = new Hero(battleWorld, this, "hero.sprite", "hero.png", x, y);
		creature.side = Creature.Faction.PLAYER;
		creature.setTeam(1);

		creature.setElite(true);
		creature.addListener(new RageTrigger(creature));
		return creature;
	}

	@Override
	public PathGrid createMap(com.badlogic.gdx.scenes.scene2d.Stage stage, com.badlogic.gdx.graphics.OrthographicCamera view)
	{
		if (mapManager == null)
		{
			gameProgress = new MissionList();
			mapManager = new SubwayMap(mapConfig, gameProgress.isAllBossMapDone(), gameProgress.getMaxDepthAppend(), gameProgress.getMaxSubwayRate());
		}
		bindMissions(gameProgress);
		MapNode current = mapManager.getCurrent();
		mapView = new LevelMap(current);
		mapView.loadMap(current.getFileName(), "");
		pendingEvents = mapView.getRefreshPoints();
		return mapView;
	}



	/**
	 * In the first room, it collects the equipped items into the stats, clears skill levels and
	 * grants 1 skill point. In later rooms, it recomputes stats, restores skill charges by index,
	 * rebuilds each saved ally at the hero's position and relinks summon skills. Both paths then
	 * set hair and facing and clear firstLoad.
	 */
	@Override
	public void restoreBattle(Hero dworld)
	{
		hero = dworld;
		PlayerData data = PlayerData.getInstance();
		if (firstLoad)
		{
			data.collectEquipped(battleWorld);
			data.clearSkillLevels();
			battleWorld.setSkillPoints(1);
		}
		else
		{
			battleWorld.checkSkillTriggers();
			battleWorld.recomputeStats();
			battleWorld.refreshEquipment();
			CopyOnWriteArrayList<Skill> skillEffects = hero.getSkillEffects();
			ArrayList<SummonSkill> skillConfigs = new ArrayList<>();
			int i = 0;
			for (Skill skill : skillEffects)
			{
				// The i-th saved charge goes to the i-th skill, matching the order travelTo saved
				// them in.
				skill.setCharge(savedHpList.get(i));
				++i;
				if (skill instanceof SummonSkill)
				{
					skillConfigs.add((SummonSkill)skill);
				}
			}
			for (Creature enemyWorldData1 : savedEnemies)
			{
				Creature enemy = null;
				if (enemyWorldData1 instanceof Hero)
				{
					Hero sourceHero = (Hero)enemyWorldData1;
					SpriteAnimation anim = sourceHero.getAnimator();
					String sprite = anim.getSpriteName();
					String atlas = anim.getAtlasPath();
					Hero2 newHero = sourceHero.getStats2();
					// The new body reuses the ally's stats object, and setOwner points those stats
					// at the new body.
					Hero leader = new Hero(newHero, this, sprite, atlas, hero.getX(), hero.getY());
					enemy = leader;
					newHero.setOwner(leader);
					leader.setName(sourceHero.getName());
					leader.setAggroMode(sourceHero.getAggroMode());
					leader.setSummoner(hero, sourceHero.getSummonDelay());
					leader.setTeam(sourceHero.getGroup());
					leader.setHitStun(sourceHero.getHitStun());
					leader.setForced(sourceHero.isForced());
					leader.setHpBarShown(sourceHero.isHpBarShown());
					leader.setHairStyle(sourceHero.getHairStyle());
					leader.advanceAnim(sourceHero.getAnimSpeed());
					leader.syncAnimation();

					Controller controller = sourceHero.getBehavior();
					if (controller instanceof ChaseAi)
					{
						ChaseAi sourceController = (ChaseAi)controller;
						ChaseAi followController = sourceController.copyFor(leader);
						// A forced target from the previous room pointed at the old hero object,
						// so a non-null target is moved to the new hero and null stays null.
						followController.setForcedTarget(sourceController.getForcedTarget() == null ? null : hero);
						leader.setBehavior(followController);
					}
					addEntity((PhysicsEntity) leader);
				}
				else if (enemyWorldData1 instanceof Monster)
				{
					Monster sourceMonster = (Monster)enemyWorldData1;
					SpriteAnimation monsterAnim = sourceMonster.getAnimator();
					String spriteName = monsterAnim.getSpriteName();
					String atlasPath = monsterAnim.getAtlasPath();
					Attributes attributes = sourceMonster.getStats();
					Monster m = new Monster(attributes, this, spriteName, atlasPath, hero.getX(), hero.getY(), sourceMonster.getAnimSpeed());
					attributes.setOwner(m);
					m.advanceAnim(sourceMonster.getAnimSpeed());
					m.setName(sourceMonster.getName());
					m.setAggroMode(sourceMonster.getAggroMode());
					m.setSummoner(hero, sourceMonster.getSummonDelay());
					m.setTeam(sourceMonster.getGroup());
					m.setHitStun(sourceMonster.getHitStun());
					m.setForced(sourceMonster.isForced());
					m.setHpBarShown(sourceMonster.isHpBarShown());
					enemy = m;
					Controller monsterController = sourceMonster.getBehavior();
					if (monsterController instanceof ChaseAi)
					{
						ChaseAi sourceAi = (ChaseAi)monsterController;
						ChaseAi followAi = sourceAi.copyFor(m);
						followAi.setForcedTarget(sourceAi.getForcedTarget() == null ? null : dworld);
						m.setBehavior(followAi);
					}
					addEntity((PhysicsEntity) m);
				}
				if (enemy != null)
				{
					// A summon skill whose canTrigger value equals the rebuilt creature's name is
					// retargeted at it, so the skill follows the new body.
					for (SummonSkill cfg : skillConfigs)
					{
						if (enemy.getName().equals(cfg.canTrigger()))
						{
							cfg.setTarget(enemy);
						}
					}
				}
			}

		}
		hero.setHairStyle(data.getHairName());
		hero.syncAnimation();

		hero.recoverFromHit(Creature.Facing.UP);
		firstLoad = false;
	}

	/**
	 * Creates the map's physics objects, then one chest per event of the current node. In fight
	 * and start rooms with a reward ready, it adds one more flag chest from rollEvent.
	 */
	@Override
	public void initWorldObjects(PathGrid map, World world, box2dLight.RayHandler bodies, box2dLight.PointLight fixtures)
	{
		LevelMap levelMap = (LevelMap)map;
		levelMap.createWorldObjects(this, bodies);
		MapNode current = mapManager.getCurrent();
		for (ChestDrop trigger : current.getEvents())
		{
			addEntity((PhysicsEntity) new app.entity.Chest(this, trigger));
		}
		if ((GameApp.Analytics.isRewardReady()) && ((current.getType() == MapNode.NodeType.FIGHT) || (current.getType() == MapNode.NodeType.START)) && (current.rollEvent() != null))
		{
			MapNode.ScreenPoint point = current.rollEvent();
			// A flagged point shows its chest already opened.
			Chest.ChestState state = point.flagged ? Chest.ChestState.OPENED : Chest.ChestState.CLOSED;
			addEntity(new Chest(state, this, point.posX, point.posY, true, true, new FlagSetListener(this, point)));
		}
	}


	/**
	 * Asks the current node to remove the event at index from the same event list that
	 * initWorldObjects turns into chests.
	 */
	public void toWorldX(int index)
	{
		mapManager.getCurrent().removeEvent(index);
	}

	/**
	 * Saves skill charges and allied summons, marks this node cleared, moves to the neighbour and
	 * queues a new screen. The direction must have a neighbour, otherwise nextNode is null.
	 */
	// Door (app.dungeon.map) calls the travel under this name.
	public void enterDoor(MapNode.Direction direction) {
		travelTo(direction);
	}

	/**
	 * Resets the stats and captures each skill charge and each summoned ally of the hero's group.
	 * It then marks the node cleared, moves the graph to the neighbour and queues a new screen,
	 * which rebuilds everything from the statics.
	 */
	public void travelTo(MapNode.Direction direction)
	{
		battleWorld.resetState();
		savedHpList = new ArrayList<>();
		for (Skill skill : hero.getSkillEffects())
		{
			savedHpList.add(skill.getCharge());
		}

		savedEnemies = new ArrayList<>();
		for (PhysicsEntity entity : getEntities())
		{
			if (entity instanceof Creature)
			{
				Creature creature = (Creature)entity;
				if ((creature.getGroup() == hero.getGroup()) && (creature.getSummoner() != null))
				{
					savedEnemies.add(creature);
				}
			}
		}

		MapNode nextNode = mapManager.getCurrent().getNeighbor(direction);
		// Marking the node cleared before moving lets the next room's minimap draw this node,
		// since drawMapSigns only recurses into cleared or boss neighbours.
		mapManager.getCurrent().setCleared(true);
		// createHero reads the entry direction back to pick the door the hero appears at.
		nextNode.setEntryDirection(direction);
		mapManager.setCurrent(nextNode);
		Map<String, Object> map = new HashMap<>();
		map.put("map", getMapDefine().getName());
		map.put("constellation_id",hero.getStats2().getHeroData().getConstellationId());
		map.put("constellation_name",hero.getStats2().getHeroData().getDescription());
		GameApp.Analytics.logEvent(1, map);

		GameApp.TaskQueue.add(new MapScreen());
	}

	@Override
	public void onMapExit(PathGrid map)
	{
	}

	/**
	 * Releases what this screen owns: the two minimap textures made in renderMapTexture and the
	 * batch made in initLevel.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		if (savedHpList != null)
		{
			savedHpList.clear();
		}
		signPositions.clear();
		pendingEvents.clear();
		mapRegionNormal.getTexture().dispose();
		mapRegionFaded.getTexture().dispose();
		mapBatch.dispose();
	}

	// Names the dialogs and listeners of this package call.
	public static MapDefine createInstance()
	{
		return getMapDefine();
	}

	// The pause button of the touch controls.
	public void refresh()
	{
		openPauseMenu();
	}

	// After a resurge: the battle goes on and the bars show the restored hero.
	public void resetBattle()
	{
		resumeGame();
	}

	public void reloadMap()
	{
		refreshHud();
	}
}
