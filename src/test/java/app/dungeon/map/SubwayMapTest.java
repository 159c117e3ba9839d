/*
 * Builds 1500 dungeon maps from the cave definition and walks each one to check its shape. The
 * test starts the game, loads the definition on the game thread, and varies the boss flag and the
 * extra depth from run to run. check walks breadth-first from the current room. It records each
 * room's grid cell, its step count from the start, and its type. It then asserts that every door
 * leads back and that there is one start and one last room. The last room must be close enough to
 * the start, and the reward and special rooms are capped. System.out is silenced for the loop and
 * restored afterwards.
 */
package app.dungeon.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class SubwayMapTest {
  @Test
  void everyRunsRoomGraphIsAConnectedGridWithOneStartAndADeadEndBoss() {
    GameHarness.start();
    // The map definition is only loaded after the main menu is showing, so the game has finished
    // starting.
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
    MapDefine cave = GameHarness.onGame(() -> MapDefine.load("maps/MapCaveDefine.xml"));
    PrintStream out = System.out;
    System.setOut(new PrintStream(new ByteArrayOutputStream())); // the builder logs each room
    try {
      // Many runs, since the rooms are rolled: depth 0 to 2 extra, with and without the boss.
      for (int run = 0; run < 1500; run++) {
        // Even runs ask for a boss, and depth cycles 0, 1, 2; run 4, for example, builds a boss
        // map with depth 1.
        check(new SubwayMap(cave, run % 2 == 0, run % 3, 0.1f), run % 2 == 0, run % 3);
      }
    } finally {
      // Restoring the stream in finally keeps output working even when an assertion inside the
      // loop throws.
      System.setOut(out);
    }
  }

  static void check(SubwayMap map, boolean boss, int depth) {
    MapNode start = map.getCurrent();
    assertEquals(MapNode.NodeType.START, start.getType());
    Map<String, MapNode> byPlace = new HashMap<>();
    // Breadth-first order puts a room's first recorded step count at its shortest distance from
    // the start.
    Map<MapNode, Integer> steps = new HashMap<>();
    Set<MapNode> seen = new HashSet<>();
    ArrayDeque<MapNode> queue = new ArrayDeque<>();
    queue.add(start);
    seen.add(start);
    steps.put(start, 0);
    MapNode last = null;
    int rewards = 0;
    int specials = 0;
    while (!queue.isEmpty()) {
      MapNode node = queue.poll();
      // put returns the room already stored for that position text, so a non-null result means two
      // rooms share a cell.
      assertTrue(byPlace.put(node.getPositionText(), node) == null, "one room per grid cell");
      MapNode.NodeType type = node.getType();
      // Only the room the map reports as current may be of type START.
      assertTrue(type != MapNode.NodeType.START || node == start);
      if (type == MapNode.NodeType.END || type == MapNode.NodeType.BOSS) {
        assertTrue(last == null, "a single last room");
        last = node;
      }
      rewards += type == MapNode.NodeType.REWARD ? 1 : 0;
      specials += type == MapNode.NodeType.SKILL_SHOP || type == MapNode.NodeType.FUSION_NPC ? 1 : 0;
      for (MapNode.Direction d : MapNode.Direction.values()) {
        MapNode next = node.getNeighbor(d);
        if (next == null) {
          continue;
        }
        // A door leads back the way it came, to the next cell over.
        assertTrue(next.getNeighbor(d.opposite) == node);
        assertEquals(node.getPosition().x + d.dx, next.getPosition().x);
        assertEquals(node.getPosition().y + d.dy, next.getPosition().y);
        // add returns false for a room already queued, so each room is queued once and keeps its
        // first, shortest step count.
        if (seen.add(next)) {
          steps.put(next, steps.get(node) + 1);
          queue.add(next);
        }
      }
    }
    assertNotNull(last);
    assertEquals(boss ? MapNode.NodeType.BOSS : MapNode.NodeType.END, last.getType());
    // With depth 2, for example, the last room may be at most 7 steps from the start.
    assertTrue(steps.get(last) <= depth + 5, "the route is 4 to 6 rooms past the start, plus the depth");
    if (boss) {
      int doors = 0;
      for (MapNode.Direction d : MapNode.Direction.values()) {
        doors += last.getNeighbor(d) != null ? 1 : 0;
      }
      // The loop counts the boss room's neighbours in every direction, and exactly one must exist.
      assertEquals(1, doors, "the boss room is a dead end");
    }
    // Both totals cover every room reachable from the start.
    assertTrue(rewards <= 2 && specials <= 1);
  }
}
