/*
 * Drives the camp as a player would, and checks both the first visit and the camp's doors.
 * enterCamp installs a fresh wide-hero camp, dialog finds an NPC by the class of its behaviour
 * state, and confirm waits for a line to finish before pressing J. The arena and cave tests reuse
 * these three helpers. Every read or write of game state goes through GameHarness.onGame, so it
 * runs on the game thread, while key presses and sleeps run on the test thread.
 */
package game.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.core.TextDb;
import app.dungeon.map.MapDoor;
import app.npc.dialog.NpcBehavior;
import app.npc.dialog.NpcDialog;
import app.npc.dialog.SelfState;
import app.npc.dialog.TeacherTutorial;
import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import ui.guide.GuideScreen;

class CampsiteStageTest {
  @BeforeAll
  static void startGame() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
  }

  static CampsiteStage enterCamp() {
    // The story's end (and Continue in the menu) opens the camp this way.
    CampsiteStage camp = GameHarness.onGame(() -> {
      // Reads the screen back after setting it, so the caller gets the camp that is actually
      // installed.
      GameApp.instance.setScreen(CampsiteStage.createWideHero());
      return (CampsiteStage) GameApp.instance.getScreen();
    });
    // A short pause lets the new camp run its first frames before the caller inspects it.
    GameHarness.sleep(0.3f);
    return camp;
  }

  /**
   * Returns the first NpcDialog among the camp's entities whose state is an instance of the
   * behaviour, or null if none matches.
   */
  static NpcDialog dialog(CampsiteStage camp, Class<? extends NpcBehavior> behaviour) {
    return GameHarness.onGame(() -> {
      for (PhysicsEntity e : camp.getEntities()) {
        if (e instanceof NpcDialog && behaviour.isInstance(((NpcDialog) e).getState())) {
          return (NpcDialog) e;
        }
      }
      return null;
    });
  }

  /** J once the line is fully typed, as a player reads and confirms. */
  static void confirm(NpcDialog d) {
    // J is sent only once the whole line is shown; the assertion fails if that takes more than 5
    // s.
    assertTrue(GameHarness.waitFor(d::isTextComplete, 5));
    GameHarness.press(Keys.J, 0.05f);
    // Gives the game a moment to act on J before the caller waits on the next line.
    GameHarness.sleep(0.1f);
  }

  static float heroX(CampsiteStage camp) {
    return GameHarness.onGame(() -> camp.hero.getX());
  }

  @Test
  void newHeroReadsTheIntroClosesTheGuideWalksAndTakesTheTeachersQuest() {
    CampsiteStage camp = enterCamp();
    // First visit: the hero's own lines hold it still until they are read.
    NpcDialog intro = dialog(camp, SelfState.class);
    float x0 = heroX(camp);
    GameHarness.press(Keys.A, 0.3f);
    // Holding A for 0.3 s must leave x within 0.01 while the intro lines are still unread.
    assertEquals(x0, heroX(camp), 0.01f);
    for (int line = 0; line < 3; line++) {
      confirm(intro);
    }
    // The guide must be attached and the camp paused before the test tries to close it.
    assertTrue(GameHarness.waitFor(() -> camp.popupMenu instanceof GuideScreen && camp.popupMenu.hasParent() && !camp.isRunning(), 2));
    // J is held back for 3.1 s after the guide appears.
    GameHarness.sleep(3.1f);
    GameHarness.press(Keys.J, 0.1f);
    assertTrue(GameHarness.waitFor(() -> !camp.popupMenu.hasParent() && camp.isRunning(), 2));

    float x1 = heroX(camp);
    GameHarness.press(Keys.A, 0.4f);
    // After the guide is closed, 0.4 s of A must move the hero more than one unit to the left.
    assertTrue(heroX(camp) < x1 - 1, "the hero walks left");

    // Up to the teacher: stepping into the talk box opens the offer.
    NpcDialog teacher = dialog(camp, TeacherTutorial.class);
    assertEquals(NpcDialog.Availability.ACCEPTABLE_MAIN, teacher.getState().getAvailability());
    GameHarness.onGame(() -> {
      // Starts the hero 3 units below the teacher, so that a short W press walks it into the talk
      // box.
      camp.hero.moveTo(teacher.getX(), teacher.getY() - 3);
      return null;
    });
    GameHarness.press(Keys.W, 0.35f);
    assertTrue(GameHarness.waitFor(() -> camp.hero.getTarget() != null, 2), "the talk opens");
    for (int line = 0; line < 3; line++) {
      confirm(teacher);
    }
    // Record 1 reads 1 once the first quest has been accepted.
    assertEquals(1, PlayerData.getInstance().getRecord(1), "quest 1 taken");
    assertEquals(NpcDialog.Availability.IN_PROGRESS_MAIN, teacher.getState().getAvailability());
    assertTrue(GameHarness.onGame(() -> camp.getMissions().getText().contains(TextDb.getMissionName(1))));
  }

  @Test
  void aLockedDoorKeepsTheHeroInCampWhileTheOpenOneLeads() {
    CampsiteStage camp = enterCamp();
    // The underground gate stays locked until the fifth quest is done.
    assertTrue(PlayerData.getInstance().getRecord(5) != 3);
    MapDoor underground = camp.undergroundLayer;
    GameHarness.onGame(() -> {
      camp.hero.moveTo(underground.getX(), underground.getY());
      return null;
    });
    // 2.2 s on the locked door is longer than the 1.5 s an open gate needs, yet the screen must
    // still be the camp.
    GameHarness.sleep(2.2f);
    assertSame(camp, GameHarness.onGame(() -> GameApp.instance.getScreen()));
    // The cave gate beside it is open: 1.5 s on it and the run starts.
    GameHarness.onGame(() -> {
      camp.hero.moveTo(596 / 30f, 1696 / 30f);
      return null;
    });
    // No switch within the first 1.2 s, which is under the 1.5 s wait, followed by a MapScreen
    // within 2 s more.
    assertFalse(GameHarness.waitFor(() -> GameApp.instance.getScreen() != camp, 1.2f));
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof MapScreen, 2));
  }
}
