package game.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.core.TextDb;
import app.dungeon.map.Door;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Monster;
import app.entity.MonsterFactory;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MapScreenTest {
  @BeforeAll
  static void startGame() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
  }

  /** From the camp, onto the cave gate, as the player leaves for a run. */
  static MapScreen enterCave() {
    GameHarness.onGame(() -> {
      CampsiteStage camp = CampsiteStage.createWideHero();
      GameApp.instance.setScreen(camp);
      // A player who knows the game: "skipguide" in the camp console marks every tutorial seen,
      // and auto-aim is on in the settings.
      new DebugCommandHandler(camp).onConfirm("skipguide");
      PlayerData.getInstance().autoLockEnemy = true;
      camp.hero.moveTo(596 / 30f, 1696 / 30f);
      return null;
    });
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof MapScreen, 4));
    MapScreen room = (MapScreen) GameHarness.onGame(() -> GameApp.instance.getScreen());
    assertTrue(GameHarness.waitFor(() -> room.getEnemyCount() > 0, 2), "the room's monsters spawn");
    return room;
  }

  static <T> List<T> all(BattleStage stage, Class<T> type) {
    return GameHarness.onGame(() -> {
      List<T> found = new ArrayList<>();
      for (PhysicsEntity e : stage.getEntities()) {
        if (type.isInstance(e)) {
          found.add(type.cast(e));
        }
      }
      return found;
    });
  }

  /** The nearest plain (not elite: elites have boosted health) monster of that kind. */
  static Monster nearestMonster(MapScreen room, String name) {
    return GameHarness.onGame(() -> {
      Monster best = null;
      for (PhysicsEntity e : room.getEntities()) {
        if (e instanceof Monster) {
          Monster m = (Monster) e;
          boolean plain = m.getStats().getMaxHealth() < 80;
          if (!m.isDead() && plain && name.equals(m.getName()) && (best == null || m.distanceTo(room.hero) < best.distanceTo(room.hero))) {
            best = m;
          }
        }
      }
      return best;
    });
  }

  static void hold(int key, boolean down) {
    synchronized (GameHarness.keysDown) {
      if (down) {
        GameHarness.keysDown.add(key);
      } else {
        GameHarness.keysDown.remove(key);
      }
    }
  }

  static Label label(ResultDialog dialog, String text) {
    for (Actor a : dialog.getChildren()) {
      if (a instanceof Label && text.contentEquals(((Label) a).getText())) {
        return (Label) a;
      }
    }
    return null;
  }

  static void click(BattleStage stage, Actor actor) {
    GameHarness.onGame(() -> {
      Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
      stage.getStage().stageToScreenCoordinates(p);
      // The processor BaseGame installs for the screen.
      stage.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
      stage.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
      return null;
    });
  }

  /** Puts the hero before the door and returns the key that walks on through it. */
  static int stepBefore(MapScreen room, Door door) {
    return GameHarness.onGame(() -> {
      // The door sits on the room's edge; walking on towards that edge goes through it.
      float w = room.getMap().getColumns() * 32 / 30f;
      float h = room.getMap().getRows() * 32 / 30f;
      float[] gaps = {h - door.getY(), door.getY(), door.getX(), w - door.getX()};
      int best = 0;
      for (int i = 1; i < 4; i++) {
        best = gaps[i] < gaps[best] ? i : best;
      }
      float[][] inward = {{0, -2}, {0, 2}, {2, 0}, {-2, 0}};
      room.hero.moveTo(door.getX() + inward[best][0], door.getY() + inward[best][1]);
      return new int[] {Keys.W, Keys.S, Keys.A, Keys.D}[best];
    });
  }

  static boolean walkThrough(MapScreen room, Door door, float seconds) {
    int key = stepBefore(room, door);
    hold(key, true);
    boolean left = GameHarness.waitFor(() -> GameApp.instance.getScreen() != room, seconds);
    hold(key, false);
    return left;
  }

  @Test
  void aMonsterBitesTheHeroKillsItWithJTheClearedRoomsDoorLeadsOn() {
    MapScreen room = enterCave();
    // The hero comes in on open floor, in the room's middle.
    float[] start = GameHarness.onGame(() -> new float[] {room.hero.getX(), room.hero.getY()});
    List<Door> doors = all(room, Door.class);
    assertFalse(doors.isEmpty(), "the start room has a door to each neighbour");
    // The room's monsters fall to a fatal blow each; a plain spider (the room's own may all be
    // elites, with boosted health), made as the room makes its monsters, is left.
    List<Monster> others = all(room, Monster.class);
    Monster spider = GameHarness.onGame(() -> {
      Monster m = MonsterFactory.createMonsterOfType(room, "cave", "spider", start[0] + 6, start[1], 0);
      m.setTeam(2);
      room.addEntity(m);
      for (Monster o : others) {
        o.receiveDamage(room.hero, 100000, DamageType.REFLEX, 0);
      }
      return m;
    });
    assertTrue(GameHarness.waitFor(() -> room.getEnemyCount() == 1, 3));
    assertFalse(walkThrough(room, doors.get(0), 2), "a door stays shut while a monster lives");

    // Diagonally by the hero, in reach along both its row and its column, the spider turns and
    // bites once, along the column.
    GameHarness.onGame(() -> {
      room.hero.moveTo(start[0], start[1]);
      spider.moveTo(start[0] + 1.1f, start[1] + 1.1f);
      return null;
    });
    assertTrue(GameHarness.waitFor(() -> spider.getState() >= 12 && spider.getState() <= 15, 8), "the monster attacks");
    assertEquals(Creature.Facing.DOWN, GameHarness.onGame(spider::getFacing));

    // By the spider the hero gets bitten; J strikes back until it dies and the room is clear.
    float hp = GameHarness.onGame(() -> {
      // Both on the open floor where the hero came in: by a wall the hero would be put past it.
      room.hero.moveTo(start[0], start[1]);
      spider.moveTo(start[0] + 1.5f, start[1]);
      return room.hero.getStats().getHealth();
    });
    assertTrue(GameHarness.waitFor(() -> room.hero.getStats().getHealth() < hp, 8), "the monster attacks");
    for (int i = 0; i < 25 && !spider.isDead(); i++) {
      GameHarness.press(Keys.J, 0.1f);
      GameHarness.sleep(0.65f);
    }
    assertTrue(spider.isDead(), "J kills the monster");
    assertTrue(GameHarness.waitFor(() -> room.getEnemyCount() == 0, 1));

    assertTrue(walkThrough(room, doors.get(0), 3), "the hero walks through the open door");
    MapScreen next = (MapScreen) GameHarness.onGame(() -> GameApp.instance.getScreen());
    // The hero comes in by the door facing the one it left through.
    assertTrue(GameHarness.onGame(() -> {
      for (PhysicsEntity e : next.getEntities()) {
        if (e instanceof Door && e.distanceTo(next.hero) < 1.5f) {
          return true;
        }
      }
      return false;
    }));
  }

  @Test
  void slowFramesDoNotCarryTheHeroThroughTheWall() {
    MapScreen room = enterCave();
    // Walking left from by the left wall (its outer face at x = 0), away from the left door.
    GameHarness.onGame(() -> {
      room.hero.moveTo(2, 8);
      return null;
    });
    hold(Keys.A, true);
    for (int i = 0; i < 5; i++) {
      // A frame of 1/5 s, as on a busy machine.
      GameHarness.onGame(() -> {
        Thread.sleep(200);
        return null;
      });
    }
    hold(Keys.A, false);
    assertTrue(GameHarness.onGame(() -> room.hero.getX()) > 0, "the hero stays inside the room");
  }

  @Test
  void aSkillLearnedBeforeItsPrerequisiteShowsInThePauseMenu() {
    MapScreen room = enterCave();
    // A dungeon skill shop teaches skill 28 to a hero who has not learned skill 3, which it
    // follows in the constellation's tree; Esc opens the pause menu with that tree.
    GameHarness.onGame(() -> {
      room.hero.getSkillBook().learn(28, false);
      return null;
    });
    GameHarness.press(Keys.ESCAPE, 0.1f);
    assertTrue(GameHarness.waitFor(() -> room.popupMenu != null && room.popupMenu.hasParent(), 2));
  }

  @Test
  void dyingShowsTheFailedResultAndCloseGoesBackToCamp() {
    MapScreen room = enterCave();
    Monster m = nearestMonster(room, "spider");
    GameHarness.onGame(() -> {
      room.hero.receiveDamage(m, 100000, DamageType.REFLEX, 0);
      return null;
    });
    assertTrue(GameHarness.waitFor(() -> room.resultDialog != null && room.resultDialog.hasParent(), 2));
    ResultDialog dialog = room.resultDialog;
    assertNotNull(GameHarness.onGame(() -> label(dialog, TextDb.getText("CHALLENGE_FAILED"))));
    GameHarness.sleep(0.5f);
    Actor close = GameHarness.onGame(() -> label(dialog, TextDb.getText("CLOSE")));
    assertNotNull(close);
    click(room, close);
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage, 2));
  }
}
