/*
 * A chest-open callback that marks the given map screen point as flagged when it runs.
 */
package game.arena;

import app.dungeon.map.Chest;
import app.dungeon.map.MapNode;

class FlagSetListener implements Chest.OpenCallback {
	final MapNode.ScreenPoint door;
	final MapScreen outer;

	FlagSetListener(MapScreen o, MapNode.ScreenPoint node) {
		outer = o;
		door = node;
	}

	@Override
	public void run() {
		door.flagged = true;
	}

}
