/*
 * Parses a map definition XML file, read through libGDX internal files, into one MapDefine holding
 * the map name, music, difficulty, elite rate, drop pool, random fight zones, a reward room, a
 * boss room and enemy groups keyed by level. load is the only way to build an instance because the
 * constructor is private. It reads the root attributes first, then each kind of child element in
 * turn. Callers then draw random values from the result: getEnemyTypes picks one enemy list for a
 * level and getDropEquipment picks one drop id. Zone.canPlace enforces the tile exclusion groups
 * when a room marks its tiles.
 */
package app.dungeon.map;

import app.core.Difficulty;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;

public class MapDefine {
  /**
   * Collects every enemy list declared for one level; several enemygroup elements with the same
   * level append to the same group.
   */
  public static class EnemyGroup {
    int level;
    ArrayList<String[]> enemies;

    public EnemyGroup(int level) {
      this.level = level;
      enemies = new ArrayList<String[]>();
    }

    public String[] getEnemies() {
      // MathUtils.random(int) includes its upper bound, so size() - 1 gives every list an equal
      // chance; a group is only created when a list is added to it, so it is never empty here.
      return enemies.get(MathUtils.random(enemies.size() - 1));
    }
  }

  public static class Zone {
    String file;
    /**
     * Each inner list holds zero-based tile indices that may not be marked together; load converts
     * them from the one-based values in the XML.
     */
    ArrayList<ArrayList<Integer>> exclusions = new ArrayList();
    Vector2 position = new Vector2(0f, 0f);

    public Vector2 getPosition() {
      return position;
    }

    public void setPosition(Vector2 position) {
      this.position = position;
    }

    // exclusions是互斥的格子组
    // 如果这个格子所在的组里已经有格子被标记，就不能再标记这个格子
    public boolean canPlace(boolean[] passable, int tilePosition) {
      for (ArrayList<Integer> exclusion : exclusions) {
        // 有一个地方就返回false
        if (exclusion.contains(tilePosition)) {
          // Example: with groups [2,3] and [6,7] and passable[2] true, tilePosition 3 falls in the
          // first group and returns false, while tilePosition 5 is in no group and passes.
          for (Integer index : exclusion) {
            if (passable[index]) {
              return false;
            }
          }
        }
      }
      return true;
    }
  }

  private float appendEliteRate;
  /**
   * Keyed by the level attribute of each enemygroup element.
   */
  private HashMap<Integer, EnemyGroup> enemyGroups = new HashMap();
  private ArrayList<Zone> zones = new ArrayList();
  private String bossFile;
  private Vector2 bossStartPosition;
  private String bgm;
  private int[] dropEquipments;
  private String name;

  private Difficulty difficulty;
  private String rewardFile;
  private Vector2 chestPosition;

  private MapDefine() {
  }

  public static MapDefine load(String file) {
    MapDefine def = new MapDefine();
    XmlReader parser = new XmlReader();
    XmlReader.Element root;
    Array children;
    ObjectMap<String, String> attributes;
    Vector2 position;

    // elite appending rate
    root = parser.parse(Gdx.files.internal(file));
    String str = root.getAttribute("appendEliteRate");
    // The root must carry appendEliteRate; a missing attribute makes parseFloat throw.
    def.appendEliteRate = Float.parseFloat(str);

    // 地图名字
    str = root.getAttribute("name");
    def.name = str;

    // 地图音乐
    str = root.getAttribute("bgm");
    def.bgm = str;

    // 地图难度
    str = root.getAttribute("difficulty");
    // Each load sets the difficulty of its own MapDefine.
    if (str != null) {
      // ultra_hard is tested before hard because "ultra_hard" also ends with "hard". A value
      // matching none of the suffixes leaves difficulty null, while a missing attribute gives
      // HARD.
      if (str.trim().endsWith("easy")) {
        def.difficulty = Difficulty.EASY;
      } else if (str.trim().endsWith("medium")) {
        def.difficulty = Difficulty.MEDIUM;
      } else if (str.trim().endsWith("ultra_hard")) {
        def.difficulty = Difficulty.ULTRA_HARD;
      } else if (str.trim().endsWith("hard")) {
        def.difficulty = Difficulty.HARD;
      }
    } else {
      def.difficulty = Difficulty.HARD;
    }
    // 掉落
    str = root.getAttribute("dropEquipments");
    // dropEquipments is a comma list of integers such as "3,7,12" and becomes the pool that
    // getDropEquipment draws from; split and parseInt do no trimming.
    String[] strs = str.split(",");
    def.dropEquipments = new int[strs.length];
    for (int i = 0; i < strs.length; i++) {
      def.dropEquipments[i] = Integer.parseInt(strs[i]);
    }

    // randfightmap
    children = root.getChildrenByName("randfightmap");
    for (int i = 0, size = children.size; i < size; i++) {
      Zone zone = new Zone();
      XmlReader.Element xml = (XmlReader.Element) children.get(i);
      attributes = xml.getAttributes();
      position = new Vector2();
      // Attributes are matched by key in any order and unknown keys are ignored; a missing starti
      // or startj leaves that coordinate at 0.
      ObjectMap.Entries<String, String> iter = attributes.entries();
      iter.reset();
      while (iter.hasNext()) {
        ObjectMap.Entry<String, String> entry = iter.next();
        if (entry.key.equals("file")) {
          zone.file = entry.value;
        } else if (entry.key.equals("starti")) {
          position.x = Integer.parseInt(entry.value);
        } else if (entry.key.equals("startj")) {
          position.y = Integer.parseInt(entry.value);
        } else if (entry.key.equals("exclusion")) {
          // Groups are separated by ';' and tiles by ','. For example, "3,4;7,8" becomes the
          // zero-based groups [2,3] and [6,7].
          String[] subStrs = entry.value.split(";");
          for (String subStr : subStrs) {
            String[] nums = subStr.split(",");
            ArrayList<Integer> values = new ArrayList();
            for (int j = 0; j < nums.length; j++) {
              values.add(Integer.parseInt(nums[j]) - 1);
            }
            zone.exclusions.add(values);
          }
        }
      }
      zone.setPosition(position);
      def.addZone(zone);
    }

    // 奖励地图
    children = root.getChildrenByName("rewardmap");
    // Only the first rewardmap element is read, and it must exist along with its file, chestx and
    // chesty attributes.
    XmlReader.Element xml = (XmlReader.Element) children.get(0);
    attributes = xml.getAttributes();
    def.rewardFile = attributes.get("file");
    def.chestPosition = new Vector2(Integer.parseInt(attributes.get("chestx")),
                              Integer.parseInt(attributes.get("chesty")));

    // bossmap
    children = root.getChildrenByName("bossmap");
    // As with the reward room, only the first bossmap element is used, and starti and startj are
    // required.
    xml = (XmlReader.Element) children.get(0);
    attributes = xml.getAttributes();
    def.bossFile = attributes.get("file");
    position = new Vector2(Integer.parseInt(attributes.get("starti")),
                     Integer.parseInt(attributes.get("startj")));
    def.bossStartPosition = position;

    // enemygroups
    children = root.getChildrenByName("enemygroup");
    for (int i = 0, size = children.size; i < size; i++) {
      xml = (XmlReader.Element) children.get(i);
      attributes = xml.getAttributes();
      ObjectMap.Entries<String, String> iter = attributes.entries();
      iter.reset();

      // level defaults to 0 when the attribute is absent; enemies stays null without an enemy
      // attribute and is then stored as that group's list.
      int level = 0;
      String[] enemies = null;
      while (iter.hasNext()) {
        ObjectMap.Entry<String, String> entry = iter.next();
        if (entry.key.equals("level")) {
          level = Integer.parseInt(entry.value);
        } else if (entry.key.equals("enemy")) {
          enemies = entry.value.split(",");
        }
      }
      // Reusing an existing group is what lets several elements of one level share a single random
      // pool.
      EnemyGroup eg = def.enemyGroups.get(level);
      if (eg == null) {
        eg = new EnemyGroup(level);
        def.enemyGroups.put(level, eg);
      }
      eg.enemies.add(enemies);
    }

    return def;
  }

  public Difficulty getDifficulty() {
    return difficulty;
  }

  public void addZone(Zone zone) {
    zones.add(zone);
  }

  public String[] getEnemyTypes(int level) {
    EnemyGroup eg = enemyGroups.get(level);
    // The level must have an enemygroup entry, since a level that was never declared yields a null
    // group here.
    return eg.getEnemies();
  }

  public float getAppendEliteRate() {
    return appendEliteRate;
  }

  public Zone getZone(int index) {
    return zones.get(index);
  }

  public String getBossFile() {
    return bossFile;
  }

  public Vector2 getBossStartPosition() {
    return bossStartPosition;
  }

  public String getBgm() {
    return bgm;
  }

  public String getName() {
    return name;
  }

  public int getMaxLevel() {
    // Counts distinct levels minus one; groups at levels 0, 1 and 2 give 2.
    return enemyGroups.entrySet().size() - 1;
  }

  public int getZoneCount() {
    return zones.size();
  }

  public int getDropEquipment() {
    // Returns 0 for an empty pool; otherwise each entry is equally likely, so an id listed twice
    // is drawn twice as often.
    if (dropEquipments == null || dropEquipments.length == 0) {
      return 0;
    }
    return dropEquipments[MathUtils.random(dropEquipments.length - 1)];
  }

  public Vector2 getChestPosition() {
    return chestPosition;
  }

  public String getRewardFile() {
    return rewardFile;
  }
}
