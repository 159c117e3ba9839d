/*
 * Checks the intro story that New Game starts from a fresh main menu: story 1 plays, then story 2,
 * then the camp opens, and holding Esc long enough jumps to the camp. story() gets there through
 * MainMenuTest's helpers. playing() reads the screen's private animation state by reflection, and
 * fastForward() runs it twenty times faster and returns the current animation's name.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import com.esotericsoftware.spine.AnimationState;
import game.arena.CampsiteStage;
import java.lang.reflect.Field;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The intro story after New Game: story 1, then story 2, then the camp; a held skip key ends it early. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StoryTest {
  static StoryScreen story() {
    MainMenuScreen m = MainMenuTest.menu();
    MainMenuTest.clickItem(m, MainMenuTest.NEW_GAME);
    Object s = GameHarness.onGame(() -> GameApp.instance.getScreen());
    assertTrue(s instanceof StoryScreen);
    // The animation state is set some time after the screen is shown, so the test waits up to 5
    // seconds for it.
    assertTrue(GameHarness.waitFor(() -> playing((StoryScreen) s) != null, 5));
    return (StoryScreen) s;
  }

  /** The story's animation state (private; read to play the 11 s and 21 s animations faster). */
  static AnimationState playing(StoryScreen s) {
    try {
      Field f = StoryScreen.class.getDeclaredField("animationState");
      f.setAccessible(true);
      return (AnimationState) f.get(s);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static String fastForward(StoryScreen s) {
    return GameHarness.onGame(() -> {
      playing(s).setTimeScale(20);
      // Track 0 carries the story animation whose name identifies which story is playing.
      return playing(s).getCurrent(0).getAnimation().getName();
    });
  }

  @Test
  @Order(1)
  void storyOnePlaysThenStoryTwoThenTheCampOpens() {
    StoryScreen s = story();
    AnimationState first = playing(s);
    assertEquals("story1", fastForward(s));
    // Story 2 runs on a new AnimationState object, so a changed reference marks the switch.
    assertTrue(GameHarness.waitFor(() -> playing(s) != first, 5));
    assertTrue(GameHarness.onGame(() -> GameApp.instance.getScreen() == s));
    assertEquals("story2", fastForward(s));
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage, 5));
  }

  @Test
  @Order(2)
  void holdingSkipForMoreThan1_2sOpensTheCampAndLettingGoStartsTheHoldAgain() {
    StoryScreen s = story();
    // Each 0.7 second press is shorter than the 1.2 second hold, and releasing the key restarts
    // the hold, so two short presses never add up and the story stays.
    GameHarness.press(131, 0.7f);
    GameHarness.sleep(0.1f);
    GameHarness.press(131, 0.7f);
    GameHarness.sleep(0.1f);
    assertTrue(GameHarness.onGame(() -> GameApp.instance.getScreen() == s));
    GameHarness.press(131, 1.5f);
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage, 2));
  }
}
