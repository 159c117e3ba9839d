/*
 * Finds a shortest four-way path between two cells, kept inside a window of the grid and never
 * entering one chosen cell. findPath runs the search with an open map and a closed map, both keyed
 * by packed coordinates; lowestNode picks the next node to expand, and putNode, findNode and
 * removeNode manage the maps. Each PathNode keeps a parent link, which findPath follows back from
 * the destination to build the result. findPath stores the grid's getOriginY in the static
 * searchCount before it creates any node, because the PathNode constructor reads it to compute
 * screen positions.
 */
package map.pathfind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// A* search over a rectangular part of a grid; nodes are keyed by (x << 16) + y.
public class PathFinder {
  /**
   * Scale passed to FixedPoint.scaleFixed for every node's screen position; it is set at the start
   * of each findPath call.
   */
  static int searchCount = 0;

  /**
   * Packs x into the high 16 bits and y into the low bits, the same key putNode and removeNode
   * build; keys stay distinct while 0 <= y < 65536.
   */
  static PathNode findNode(int x, int y, HashMap<Integer, PathNode> nodes) {
    Integer code = new Integer((x << 16) + y);
    return (PathNode)nodes.get(code);
  }

  /**
   * Scans every node linearly; because of >=, a later node with an equal total replaces an earlier
   * one, so ties follow HashMap iteration order. Returns null for an empty map.
   */
  static PathNode lowestNode(HashMap<Integer, PathNode> nodes) {
    PathNode lowest = null;
    for (Map.Entry<Integer, PathNode> e : nodes.entrySet()) {
      PathNode n = (PathNode)e.getValue();
      if ((lowest == null) || (lowest.total >= n.total)) {
        lowest = n;
      }
    }

    return lowest;
  }

  /**
   * Returns the cells from start to destination, both included, or an empty list when the
   * destination cannot be reached inside the window. spx, spy, srw and srh give the search window,
   * and ignx, igny a cell that is never entered.
   */
  public static ArrayList<PathNode> findPath(PathGrid grid, int spx, int spy, int srw, int srh, int startx, int starty, int destx, int desty, int ignx, int igny) {
    // Must run before any PathNode is built below.
    searchCount = grid.getOriginY();
    if (spx < 0) {
      spx = 0;
    }
    if (spy < 0) {
      spy = 0;
    }
    // Clamps the window so the later check nx < spx + srw stops at columns - 1; e.g. 20 columns,
    // spx 15 and srw 10 give srw 4, which allows x from 15 to 18.
    if (spx + srw >= grid.getColumns()) {
      srw = grid.getColumns() - spx - 1;
    }
    if (spy + srh >= grid.getRows()) {
      srh = grid.getRows() - spy - 1;
    }
    HashMap<Integer, PathNode> open = new HashMap<Integer, PathNode>();
    HashMap<Integer, PathNode> closed = new HashMap<Integer, PathNode>();

    ArrayList<PathNode> result = new ArrayList<PathNode>();
    boolean reached = false;

    // The heuristic is Manhattan distance times 10, matching the step cost of 10; e.g. start (2,3)
    // and destination (5,7) give (3 + 4) * 10 = 70.
    PathNode start = new PathNode(startx, starty, 0, (Math.abs(destx - startx) + Math.abs(desty - starty)) * 10);
    putNode(start, open);

    // (dy, dx) pairs for the four neighbours
    byte[] delta = {0, -1, -1, 0, 1, 0, 0, 1};
    // Ends when the destination has been closed or no open node is left.
    while (open.size() > 0) {
      PathNode lowest = lowestNode(open);

      // Moving the node to closed before the goal test lets the path walk start from the closed
      // map.
      removeNode(lowest, open);
      putNode(lowest, closed);
      if ((lowest.x == destx) && (lowest.y == desty)) {
        reached = true;
        break;
      }

      for (int i = 0; i < 8; i += 2) {
        int ny = lowest.y + delta[i];
        // Neighbours outside the search window are skipped, rows first and then columns.
        if ((ny < spy) || (ny >= spy + srh)) {
          continue;
        }
        int nx = lowest.x + delta[(i + 1)];

        if ((nx != lowest.x) || (ny != lowest.y)) {
          if ((nx < spx) || (nx >= spx + srw)) {
            continue;
          }
          if (!grid.isWalkable(nx, ny)) {
            continue;
          }
          if ((nx == ignx) && (ny == igny)) {
            continue;
          }
          if (findNode(nx, ny, closed) != null)
            continue;
          PathNode neighbour = findNode(nx, ny, open);
          if (neighbour == null) {
            int heuristic = (Math.abs(destx - nx) + Math.abs(desty - ny)) * 10;
            PathNode next;
            if ((nx != lowest.x) && (ny != lowest.y)) {
              next = new PathNode(nx, ny, lowest.cost + 14, heuristic);
            } else {
              next = new PathNode(nx, ny, lowest.cost + 10, heuristic);
            }

            next.parent = lowest;
            putNode(next, open);
          } else {
            int connectedCost;
            if ((neighbour.x != lowest.x) && (neighbour.y != lowest.y)) {
              connectedCost = lowest.cost + 14;
            } else {
              connectedCost = lowest.cost + 10;
            }

            // The neighbour is already open: it is re-parented when the route through lowest costs
            // less, and its total is updated to match.
            if (neighbour.cost > connectedCost) {
              neighbour.cost = connectedCost;
              neighbour.parent = lowest;
              neighbour.total = (neighbour.cost + neighbour.heuristic);
            }
          }
        }
      }
    }
    // Parents lead from the destination back to the start, whose parent is null, so the list is
    // reversed below.
    ArrayList<PathNode> path = new ArrayList<PathNode>();
    if (reached) {
      PathNode pn = findNode(destx, desty, closed);
      while (pn != null) {
        path.add(pn);
        pn = pn.parent;
      }
    }

    for (int i = path.size() - 1; i >= 0; i--) {
      result.add((PathNode)path.get(i));
    }

    return result;
  }

  /**
   * Replaces any node already stored under the same packed key.
   */
  static void putNode(PathNode path, HashMap<Integer, PathNode> nodes) {
    Integer code = new Integer((path.x << 16) + path.y);
    nodes.put(code, path);
  }

  static void removeNode(PathNode path, HashMap<Integer, PathNode> nodes) {
    Integer code = new Integer((path.x << 16) + path.y);
    nodes.remove(code);
  }

  /**
   * Search node that also carries its screen position, computed once from searchCount when it is
   * constructed.
   */
  public static class PathNode
  {
    public PathFinder.PathNode parent;
    public int x;
    public int y;
    /**
     * cost is the path cost from the start, heuristic the estimate to the destination, and total
     * their sum, which orders the open set.
     */
    int cost;
    int heuristic;
    int total;
    public float screenX;
    public float screenY;

    public PathNode(int x, int y, int cost, int heuristic)
    {
      this.x = x;
      this.y = y;
      this.cost = cost;
      this.heuristic = heuristic;
      // findPath recomputes total whenever it lowers cost.
      this.total = (this.cost + this.heuristic);

      this.screenX = FixedPoint.scaleFixed(x, PathFinder.searchCount);
      this.screenY = FixedPoint.scaleFixed(y, PathFinder.searchCount);
    }

    @Override
    public String toString() {
      return "[" + this.x + "," + this.y + ":" + this.screenX + "," + this.screenY + "]";
    }
  }

  // Name BattleStage uses for findPath.
  public static ArrayList<PathNode> findTiles(PathGrid grid, int spx, int spy, int srw, int srh, int startx, int starty, int destx, int desty, int ignx, int igny) {
    return findPath(grid, spx, spy, srw, srh, startx, starty, destx, desty, ignx, igny);
  }
}
