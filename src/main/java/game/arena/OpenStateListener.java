/*
 * A chest-open callback that sets the given map node's door state to OPENED when it runs.
 */
package game.arena;

import app.dungeon.map.Chest;
import app.dungeon.map.MapNode;

class OpenStateListener implements Chest.OpenCallback {
	final MapScreen outer;
	final MapNode door;

	OpenStateListener(MapScreen o, MapNode node) {
		outer = o;
		door = node;
	}

	@Override
	public void run() {
		door.setDoorState(Chest.ChestState.OPENED);
	}

}
