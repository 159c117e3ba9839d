/*
 * Checks constellation medals in the running game: switching the active medal with E and Q in the
 * pause menu's constellation tab, and how experience widens skill slots. start() boots the game
 * once for the class and waits up to 30 seconds for the main menu. active() reads the active medal
 * id on the game thread, so each key press can be followed by a check of the profile.
 */
package app.constellation;

import static org.junit.jupiter.api.Assertions.*;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.settings.ui.LoadoutScreen;
import app.settings.ui.TabbedMenu;
import com.badlogic.gdx.Input.Keys;
import game.arena.CampsiteStage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConstellationTest {
  static PlayerData player;

  @BeforeAll
  static void start() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
    player = PlayerData.getInstance();
  }

  static int active() {
    return GameHarness.onGame(() -> player.getActiveMedal().getConstellationId());
  }

  @Test
  void anEarnedMedalIsSwitchedToWithEAndBackWithQInTheConstellationTab() {
    GameHarness.onGame(() -> {
      player.markGuideShown(PlayerData.GuideStep.GET_CONSTALLATION);
      GameApp.instance.setScreen(CampsiteStage.createWideHero());
      return null;
    });
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage && ((CampsiteStage) GameApp.instance.getScreen()).isPaused(), 30));
    CampsiteStage camp = (CampsiteStage) GameApp.instance.getScreen();
    // T opens the pause menu on the constellation tab.
    assertTrue(GameHarness.onGame(() -> {
      camp.getInputProcessor().keyDown(Keys.T);
      // Takes the first TabbedMenu on the stage; if none is there, next() throws and the test
      // fails.
      TabbedMenu menu = (TabbedMenu) camp.getStage().getActors().select(a -> a instanceof TabbedMenu).iterator().next();
      return menu.getChildren().select(a -> a instanceof LoadoutScreen).iterator().hasNext();
    }));
    assertEquals(1, active());
    // Constellation 5 is still locked: E finds nothing to switch to.
    GameHarness.press(Keys.E, 0.3f);
    assertEquals(1, active());

    // Winning the first master's duel unlocks it (once).
    int unlocked = GameHarness.onGame(() -> {
      // The progress difference across two activations of medal 5 must be 1, so a repeat
      // activation of an earned medal adds no progress.
      int before = player.getAchievementProgress(8);
      player.activateMedalById(5);
      player.activateMedalById(5);
      return player.getAchievementProgress(8) - before;
    });
    assertEquals(1, unlocked);
    // A wraps to the last skill of this list; E switches to a shorter list, where D still moves.
    GameHarness.press(Keys.A, 0.1f);
    GameHarness.press(Keys.E, 0.3f);
    assertEquals(5, active());
    GameHarness.press(Keys.D, 0.1f);
    // After switching lists and moving with D, exactly one medal may be active.
    assertEquals(1, player.getMedals().stream().filter(ConstellationInstance::isActive).count());
    GameHarness.press(Keys.Q, 0.3f);
    assertEquals(1, active());
  }

  @Test
  void experienceWidensTheSkillSlotsFromTheMinimumToTheMaximum() {
    GameHarness.onGame(() -> {
      // Constellation 5: 6 to 9 slots, 400 experience at most.
      ConstellationInstance medal = new ConstellationInstance(5);
      // With no experience the value is the minimum, 6.
      assertEquals(6, medal.getInterpolatedStat());
      medal.setExperience(200);
      // 200 of 400 experience gives 6 + 0.5 × (9 − 6) = 7.5, which reads back as 7.
      assertEquals(7, medal.getInterpolatedStat());
      medal.setExperience(1000);
      // 1000 is clamped to the 400 maximum, which yields the full 9 slots.
      assertEquals(400, medal.getExperience());
      assertEquals(9, medal.getInterpolatedStat());
      return null;
    });
  }
}
