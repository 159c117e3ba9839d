/*
 * Represents one room of a dungeon floor built from a MapDefine: its type, grid position, four
 * neighbour links, door rectangles and placed objects. The constructor picks which fight zone the
 * room uses, chooses the spawn point and randomly marks up to 20 tiles while honouring the zone's
 * exclusion groups. getFileName maps the room type to the map file to load. rollEvent draws at
 * most one optional event per room from the live events list that callers fill through getEvents.
 */
package app.dungeon.map;

import app.core.GameApp;
import app.entity.Creature;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class MapNode {
  public static class ScreenPoint {
    public boolean flagged;
    public float posX, posY;
  }

  public static enum Direction {
    /**
     * index selects the slot in neighbors and sprites, and opposite is the index of the reverse
     * direction. dx and dy step on the grid with y growing downward, so UP moves by (0, -1).
     */
    UP(0, 1, 0, -1), DOWN(1, 0, 0, 1), LEFT(2, 3, -1, 0), RIGHT(3, 2, 1, 0);

    public int index;
    public int opposite;
    public int dx, dy;

    Direction(int index, int opposite, int dx, int dy) {
      this.index = index;
      this.opposite = opposite;
      this.dx = dx;
      this.dy = dy;
    }

    public Creature.Facing toInputKey() {
      // DIRECTION_KEYS lists facings in the same UP, DOWN, LEFT, RIGHT order as the index values.
      return DIRECTION_KEYS[this.index];
    }
  }

  public static enum NodeType {
    START, END, REWARD, FIGHT, BOSS, SKILL_SHOP, FUSION_NPC
  }

  private static final Creature.Facing DIRECTION_KEYS[] =
      new Creature.Facing[] {Creature.Facing.UP, Creature.Facing.DOWN, Creature.Facing.LEFT,
                             Creature.Facing.RIGHT};

  /**
   * Shared by every node, so consecutive fight, start or end rooms never repeat the zone picked
   * just before them when more than one zone exists.
   */
  private static int lastGroup = -1;

  private Rectangle[] sprites;
  private NodeType type;
  private MapDefine map;
  private Vector2 position;
  private Rectangle[] objects;
  private String[] objectNames;
  // {Up, Down, Left, Right}
  private MapNode[] neighbors;
  private boolean cleared;
  private boolean eventRolled;
  private ScreenPoint event;
  private Direction entryDirection;
  private Vector2 spawnPosition;
  // 共20个格子
  private boolean[] passable;
  private int index;

  private Chest.ChestState doorState;
  private ArrayList<ChestDrop> events;

  public MapNode(NodeType type, MapDefine def) {
    this.type = type;
    this.map = def;

    neighbors = new MapNode[4];
    sprites = new Rectangle[4];

    events = new ArrayList();

    // 随机选择区域，不与上一次选中的相同
    if (type == NodeType.FIGHT || type == NodeType.START || type == NodeType.END) {
      // With one zone the retry loop could never finish, so zone 0 is taken directly; with three
      // zones and lastGroup 1, the loop settles on 0 or 2.
      if (def.getZoneCount() == 1) {
        index = 0;
      } else {
        do {
          index = MathUtils.random(def.getZoneCount() - 1);
        } while (index == lastGroup);
      }
      lastGroup = index;
    } else if (type == NodeType.REWARD) {
      doorState = Chest.ChestState.CLOSED;
    }

    // Other room types keep index 0, so they use the first zone for their exclusions, and for
    // their spawn point unless they are boss rooms.
    MapDefine.Zone zone = def.getZone(index);
    spawnPosition = getType() == NodeType.BOSS ? def.getBossStartPosition() : zone.getPosition();

    // 随机标记格子，同一互斥组内的格子不会同时被标记
    passable = new boolean[20];
    for (int i = 0; i < passable.length; i++) {
      // Tiles are visited in ascending order, and canPlace runs only after the coin flip succeeds.
      // In a group [2,3], a marked tile 2 therefore keeps tile 3 false.
      passable[i] = MathUtils.randomBoolean() && zone.canPlace(passable, i);
    }
  }

  public MapNode getNeighbor(int direction) {
    return neighbors[direction];
  }

  public MapNode getNeighbor(Direction direction) {
    return neighbors[direction.index];
  }

  public void setNeighbor(Direction dir, MapNode node) {
    this.neighbors[dir.index] = node;
  }

  public void setSprite(Direction dir, Rectangle sprite) {
    sprites[dir.index] = sprite;
  }

  public void setPosition(float x, float y) {
    this.position = new Vector2(x, y);
  }

  public void setNeighbor(int dir, MapNode node) {
    neighbors[dir] = node;
  }

  public void setCleared(boolean cleared) {
    this.cleared = cleared;
  }

  public void setObjects(Rectangle[] objects, String[] objectNames) {
    this.objects = objects;
    this.objectNames = objectNames;
  }

  public void setDoorState(Chest.ChestState doorState) {
    this.doorState = doorState;
  }

  public ScreenPoint rollEvent() {
    // The roll happens once per node; later calls return the cached result, which stays null if
    // the first roll produced nothing.
    if (eventRolled) {
      return event;
    }
    eventRolled = true;

    if (GameApp.host.isEnabled(true)) {
      if (events.size() > 0) {
        // 35% chance; the chosen drop is removed from events, so the same drop cannot be offered
        // again.
        if (MathUtils.random(1f) < 0.35f) {
          int index = MathUtils.random(events.size() - 1);
          ChestDrop drop = events.get(index);
          events.remove(index);
          event = new ScreenPoint();
          event.posX = drop.offsetX;
          event.posY = drop.offsetY;
          event.flagged = false;
          return event;
        }
      }
    }

    return event;
  }

  public Rectangle getSprite(Direction dir) {
    return sprites[dir.index];
  }

  public Rectangle getSprite(int direction) {
    return sprites[direction];
  }

  public Chest.ChestState getDoorState() {
    return doorState;
  }

  public void setEntryDirection(Direction direction) {
    entryDirection = direction;
  }

  public void removeEvent(int amount) {
    // Scans from the end and removes only the last drop whose amount matches; any earlier matches
    // stay.
    for (int i = events.size() - 1; i >= 0; i--) {
      ChestDrop drop = events.get(i);
      if (drop.amount == amount) {
        events.remove(i);
        break;
      }
    }
  }

  public Vector2 getSpawnPosition() {
    return spawnPosition;
  }

  public ArrayList<ChestDrop> getEvents() {
    return events;
  }

  public Direction getEntryDirection() {
    return entryDirection;
  }

  public String[] getObjectNames() {
    return objectNames;
  }

  public Rectangle[] getObjects() {
    return objects;
  }

  public String getFileName() {
    if (type == NodeType.START || type == NodeType.FIGHT || type == NodeType.END) {
      return map.getZone(index).file;
    } else if (type == NodeType.REWARD || type == NodeType.FUSION_NPC
        || type == NodeType.SKILL_SHOP) {
      // Reward, fusion and skill-shop rooms all load the single reward map; any other unlisted
      // type returns null.
      return map.getRewardFile();
    } else if (type == NodeType.BOSS) {
      return map.getBossFile();
    } else {
      return null;
    }
  }

  public Vector2 getPosition() {
    return position;
  }

  public String getPositionText() {
    // setPosition must be called first, because position is null until then.
    return position.x + "," + position.y;
  }

  public boolean[] getPassable() {
    return passable;
  }

  public Direction pickFreeDirection() {
    ArrayList<Direction> directions = new ArrayList();
    Direction[] values = Direction.values();
    for (Direction direction : values) {
      if (neighbors[direction.index] == null) {
        directions.add(direction);
      }
    }
    // Returns null once all four neighbours are set; otherwise each free side is equally likely.
    if (directions.isEmpty()) {
      return null;
    }
    return directions.get(MathUtils.random(directions.size() - 1));
  }

  public NodeType getType() {
    return type;
  }

  public boolean isCleared() {
    return cleared;
  }

  // LevelMap stores the door rectangle of each direction under this name.
  public void setEntryDirection(Direction direction, Rectangle rect) {
    // Only the door rectangle is stored; the entryDirection field is left unchanged.
    setSprite(direction, rect);
  }
}
