/*
 * Builds the opponent's hero and starts the round. It creates stats from the constellation config,
 * equips each item and recomputes the stats. It then places the hero, makes a PlayerInput for it
 * as owner.peer and adds it to the world. After the listed points are applied, it initialises the
 * world and begins the round.
 */
package app.battle.net;

import game.arena.PhysicsEntity;
import app.battle.net.ArenaMatch.Role;
import app.constellation.ConstellationInstance;
import app.entity.Creature.Facing;
import app.entity.Creature.Faction;
import app.entity.Creature.NetRole;
import app.entity.Hero;
import app.entity.Hero2;
import app.equipment.EquipmentInstance;

import java.util.ArrayList;
import java.util.Iterator;

class CreateHeroRunnable implements Runnable {
	final ConstellationInstance config;

	final ArrayList cells;

	final String name;

	final ArrayList spawnPoints;

	final ArenaMatch owner;

	CreateHeroRunnable(ArenaMatch match, ConstellationInstance config2, ArrayList cells, String name, ArrayList spawnPoints2) {
		this.owner = match;
		this.config = config2;
		this.cells = cells;
		this.name = name;
		this.spawnPoints = spawnPoints2;
	}

	@Override
	public void run() {
		Hero2 enemyStats = new Hero2(12, config);
		for (Iterator it = cells.iterator(); it.hasNext();) {
			EquipmentInstance item = (EquipmentInstance) it.next();
			enemyStats.addEquipment(item);
		}
		enemyStats.recomputeStats();
		enemyStats.checkSkillTriggers();
		enemyStats.refreshEquipment();

		// On the server side the enemy goes at row 12 facing up; on the client side it goes at row
		// 28 facing down. The column is 20 either way.
		int row = owner.role == Role.Server ? 12 : 28;
		owner.enemyUnit = new Hero(enemyStats, owner, "hero.sprite", "hero.png", owner.cellToWorld(20), owner.cellToWorld(row));
		Hero enemy = owner.enemyUnit;
		enemy.side = Faction.HERO;
		enemy.setTeam(2);
		enemy.setElite(true);
		enemy.recoverFromHit(owner.role == Role.Server ? Facing.UP : Facing.DOWN);
		enemy.setHairStyle(name);
		enemy.syncAnimation();
		// The other runnables in this package drive the enemy through owner.peer, so they depend
		// on this assignment having run.
		owner.peer = new PlayerInput(enemy);
		enemy.setBehavior(owner.peer);
		owner.addEntity((PhysicsEntity) enemy);
		enemy.setNetRole(NetRole.PARTNER);

		// each point holds an id and how many times to apply it
		for (Iterator it = spawnPoints.iterator(); it.hasNext();) {
			com.badlogic.gdx.math.Vector2 point = (com.badlogic.gdx.math.Vector2) it.next();
			int col = (int) point.x;
			int count = (int) point.y;
			for (int i = 0; i < count; i++) {
				// A point of (7, 2) calls addPoint(7, false) twice; fractional coordinates are
				// truncated by the int casts.
				enemyStats.addPoint(col, false);
			}
		}

		owner.initWorld();
		owner.beginRound();
	}
}
