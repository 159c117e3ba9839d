package map.pathfind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class PathFinderTest {
  /**
   * An 8x8 room walled round, split by a wall at x = 3 with one gap at (3, 6).
   *
   * <pre>
   * y7 ########
   * y6 #......#
   * y5 #..#...#
   * y4 #..#...#
   * y3 #S.#.D.#
   * y2 #..#...#
   * y1 #..#...#
   * y0 ########
   * </pre>
   */
  static boolean[][] room() {
    // Indexed open[x][y]; the border stays false, as a new boolean array is all false.
    boolean[][] open = new boolean[8][8];
    for (int x = 1; x < 7; x++) {
      for (int y = 1; y < 7; y++) {
        // Column 3 is wall except row 6.
        open[x][y] = x != 3 || y == 6;
      }
    }
    return open;
  }

  static PathGrid grid(boolean[][] open) {
    return new PathGrid() {
      public void clear() {
      }

      public void drawCell(com.badlogic.gdx.graphics.g2d.Batch batch, int x, int y, int layer, float offsetX, float offsetY) {
      }

      // No bounds check, so findPath must ask only about cells 0 to 7.
      public boolean isWalkable(int x, int y) {
        return open[x][y];
      }

      public int getOriginX() {
        return 3;
      }

      public int getOriginY() {
        return 32;
      }

      public float getScale() {
        return 7.5f;
      }

      public int getColumns() {
        return open.length;
      }

      public int getRows() {
        return open[0].length;
      }
    };
  }

  static ArrayList<PathFinder.PathNode> path(boolean[][] open, int ignx, int igny) {
    // Window 8x8 from (0, 0), start (1, 3), goal (5, 3); (ignx, igny) is the cell to avoid, and
    // (-1, -1) avoids none.
    return PathFinder.findPath(grid(open), 0, 0, 8, 8, 1, 3, 5, 3, ignx, igny);
  }

  @Test
  void thePathGoesRoundTheWallThroughTheGapByTheShortestWay() {
    boolean[][] open = room();
    ArrayList<PathFinder.PathNode> path = path(open, -1, -1);
    // 3 up to the gap's row, 4 across, 3 down: 10 steps, 11 cells.
    assertEquals(11, path.size());
    assertEquals(1, path.get(0).x);
    assertEquals(3, path.get(0).y);
    assertEquals(5, path.get(10).x);
    assertEquals(3, path.get(10).y);
    for (int i = 0; i < path.size(); i++) {
      PathFinder.PathNode n = path.get(i);
      assertTrue(open[n.x][n.y], "every cell is walkable");
      if (i > 0) {
        PathFinder.PathNode p = path.get(i - 1);
        assertEquals(1, Math.abs(n.x - p.x) + Math.abs(n.y - p.y), "one straight step at a time");
      }
    }
    assertTrue(path.stream().anyMatch(n -> n.x == 3 && n.y == 6));
    // Cells are walked to at their centre in world units (32-pixel tiles, 30 pixels a unit).
    assertEquals((5 * 32 + 16) / 30f, path.get(10).screenX, 1e-4);
  }

  @Test
  void noPathWhenTheGapIsShutOrTheCellToAvoidIsTheGap() {
    boolean[][] open = room();
    assertTrue(path(open, 3, 6).isEmpty(), "the cell to avoid counts as blocked");
    open[3][6] = false;
    assertTrue(path(open, -1, -1).isEmpty());
    // A window that leaves out the gap's row finds nothing either.
    assertTrue(PathFinder.findPath(grid(room()), 0, 0, 8, 6, 1, 3, 5, 3, -1, -1).isEmpty());
  }
}
