/*
 * Boots the game and passes once the splash finishes and shows the main menu, within 30 seconds.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import org.junit.jupiter.api.Test;

class StartTest {
  @Test
  void splashLoadsEverythingAndOpensTheMainMenu() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
  }
}
