/*
 * Sets up a fixed practice fight on a BattleStage. createMap loads the cave map definition and the
 * practice tile map into a LevelMap, keeps it and returns it as the level's PathGrid.
 * initWorldObjects casts that grid back to LevelMap to build its world objects, then dims the
 * lighting. initLevel places two enemies, createHero and initHero build the player from the saved
 * PlayerData, and Back or Escape returns to the main menu.
 */
package game.arena;

import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.entity.Attributes;
import app.entity.Creature;
import app.entity.Hero;
import app.entity.Hero2;
import app.entity.Monster;
import app.entity.MonsterFactory;
import app.dungeon.map.LevelMap;
import app.dungeon.map.MapDefine;
import app.dungeon.map.MapNode;
import map.pathfind.PathGrid;
import com.badlogic.gdx.graphics.Color;
import box2dLight.RayHandler;
import box2dLight.PointLight;
import com.badlogic.gdx.physics.box2d.World;

public class CaveLevel extends BattleStage {
	private LevelMap dialogView;
	private MapNode mapConfig;
	
	private void spawnEnemies() {
		// The soldier gets a health pool of 9999999 and attacks at ranges from 10 to 40.
		Attributes attributes = new Attributes(99);
		attributes.setDamage(0.6f);
		attributes.setAttackSpeed(0.6f);
		attributes.setMaxHealth(9999999);
		attributes.setHealth(9999999.0F);
		attributes.setMinRange(10);
		attributes.setMaxRange(40);
		
		// Spawn points are given in tiles and converted with tileToWorld, the same conversion
		// createHero uses to place the hero at tile (15, 13).
		float x = tileToWorld(9);
		float y = tileToWorld(9);
		Monster monster = new Monster(attributes, this, "soldier.sprite", "soldier.png", x, y, 1.2F, false);
		monster.advanceAnim(1.6F);
		monster.setLevel(2);
		addEntity((PhysicsEntity) monster);
		
		x = tileToWorld(15);
		y = tileToWorld(8);
		PhysicsEntity entity = MonsterFactory.createMonster(this, "ghost", x, y, 0);
		entity.setLevel(2);
		
		addEntity(entity);
	}
	
	@Override
	public void initLevel() {
		spawnEnemies();
	}
	
	@Override
	public void tickLevel() {}
	
	@Override
	public Hero createHero(PathGrid dialogView) {
		Hero2 stats = new Hero2(15, PlayerData.getInstance().getActiveMedal(), PlayerData.getInstance());
		
		Hero hero = new Hero(stats, this, "hero.sprite", "hero.png", tileToWorld(15), tileToWorld(13));
		hero.side = Creature.Faction.PLAYER;
		hero.setLevel(1);
		hero.setElite(true);
		return hero;
	}

	@Override
	public PathGrid createMap(com.badlogic.gdx.scenes.scene2d.Stage stage, com.badlogic.gdx.graphics.OrthographicCamera camera) {
		MapDefine mapDef = MapDefine.load("maps/MapCaveDefine.xml");
		mapConfig = new MapNode(MapNode.NodeType.FIGHT, mapDef);
		dialogView = new LevelMap(mapConfig);
		dialogView.loadMap("maps/practice.tmx", "");
		return dialogView;
	}

	@Override
	public void initHero(Hero hero) {
		PlayerData save = PlayerData.getInstance();
		Hero2 stat = hero.getStats2();
		
		save.collectEquipped(stat);
		save.collectConsumables(stat);
		hero.setHairStyle(save.getHairName());
		// Called last, after the equipped items, consumables and hair style have been applied to
		// the hero's stats and look.
		hero.syncAnimation();
	}

	@Override
	public void initWorldObjects(PathGrid dialogView, World world, 
			RayHandler screen, PointLight orthoCamera) {
		((LevelMap)dialogView).createWorldObjects(this, screen);
		// Ambient light at 0.4 grey keeps the scene dim; the point light gets a distance of 8 and
		// a grey colour.
		screen.setAmbientLight(0.4F, 0.4F, 0.4F, 1.0F);
		orthoCamera.setDistance(8.0f);
		orthoCamera.setColor(Color.GRAY);
	}

	@Override
	public void spawnNpcs(PathGrid dialogView) {}

	@Override
	public boolean keyUp(int keyCode) {
		// Back or Escape
		if (keyCode == 4 || keyCode == 131)
			GameApp.instance.setScreen(new MainMenuScreen());
		
		// The key still reaches the superclass after the screen has been switched.
		return super.keyUp(keyCode);
	}
}
