package app.settings.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import app.core.Config;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.arena.CampsiteStage;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The camp's pause menu (Esc) on its settings tab, worked with the keys its prompts show. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsScreenTest {
  /**
   * libGDX key codes for Escape, W, S, D and J.
   */
  static final int ESC = 131, W = 51, S = 47, D = 32, J = 38;
  /**
   * Startup is waited for only once; later tests reuse the result.
   */
  static boolean loaded;

  /** Continues a saved game into the camp, as the main menu's Continue does. */
  static CampsiteStage camp() {
    GameHarness.start();
    // Short-circuits, so once the game has loaded, later calls skip the 30 wait.
    loaded = loaded || GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30);
    assertTrue(loaded);
    CampsiteStage camp = GameHarness.onGame(() -> {
      // Saved first, so the new camp continues from the stored game.
      PlayerData.getInstance().save();
      GameApp.instance.setScreen(CampsiteStage.createWideHero());
      return (CampsiteStage) GameApp.instance.getScreen();
    });
    // The menu is opened only after the camp reports paused.
    assertTrue(GameHarness.waitFor(camp::isPaused, 5));
    return camp;
  }

  static void escape(CampsiteStage camp) {
    GameHarness.onGame(() -> camp.getInputProcessor().keyDown(ESC));
  }

  /**
   * The settings tab inside the open pause menu, or null when the menu is closed.
   */
  static SettingsScreen settings(CampsiteStage camp) {
    return GameHarness.onGame(() -> {
      for (Actor a : camp.getStage().getActors()) {
        if (a instanceof TabbedMenu) {
          for (Actor c : ((TabbedMenu) a).getChildren()) {
            if (c instanceof SettingsScreen) {
              return (SettingsScreen) c;
            }
          }
        }
      }
      return null;
    });
  }

  /**
   * Presses each key once as the tab reads it: the tab polls the keys every 0.12 s, so each press
   * starts just before a poll and ends before the next one.
   */
  static void keys(CampsiteStage camp, int... keys) {
    for (int k : keys) {
      SettingsScreen tab = settings(camp);
      // Waits until the next poll is under 0.04 s away, so the 0.09 s press covers exactly one
      // poll. With polls 0.12 s apart, a longer press could be read twice, and one placed between
      // polls could be missed.
      while ((float) GameHarness.onGame(() -> field(tab, "repeatTimer")) > 0.04f) {
        GameHarness.sleep(0.005f);
      }
      GameHarness.press(k, 0.09f);
    }
  }

  /** A private field of the tab or panel, read as the game holds it. */
  static Object field(Object owner, String name) throws ReflectiveOperationException {
    java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }


  @Test
  @Order(1)
  void escOpensTheSettingsTabWhereAnAppliedChangeIsSavedAndEscClosesIt() {
    CampsiteStage camp = camp();
    assertTrue(PlayerData.getInstance().soundOn);
    escape(camp);
    assertNotNull(settings(camp));
    // While the menu is open the camp does not report paused; it does again once the menu closes.
    assertFalse(GameHarness.onGame(camp::isPaused));
    // Down twice to "sound effects", next value (OFF), apply.
    keys(camp, S, S, D, J);
    assertFalse(PlayerData.getInstance().soundOn);
    // The applied value reaches the preferences at once. With a default of true, a missing key
    // also fails here.
    assertFalse(Gdx.app.getPreferences("roguemu.prefs").getBoolean("sound", true));
    escape(camp);
    assertNull(settings(camp));
    assertTrue(GameHarness.onGame(camp::isPaused));
  }

  @Test
  @Order(2)
  void rowsAndValuesWrapAndANewResolutionAndLanguageAreSavedAndReloadTheCamp() {
    CampsiteStage camp = camp();
    PlayerData p = PlayerData.getInstance();
    // The values the first test leaves untouched.
    assertFalse(p.autoLockEnemy);
    assertEquals(1, p.resolutionId);
    assertEquals(1, p.languageId);
    escape(camp);
    // Up from the first row wraps to the last (auto lock), whose OFF steps on to ON; down wraps to
    // resolution (next size); four down is the language, whose last entry steps on to the first.
    keys(camp, W, D, S, D, S, S, S, S, D, J);
    assertTrue(p.autoLockEnemy);
    assertEquals(2, p.resolutionId);
    assertEquals(0, p.languageId);
    assertEquals(2, Gdx.app.getPreferences("roguemu.prefs").getInteger("resolutionId", -1));
    assertEquals(0, Gdx.app.getPreferences("roguemu.prefs").getInteger("languageId", -1));
    // The chosen resolution sets the default height from widthSteps[2].
    assertEquals(Config.widthSteps[2], Config.defaultHeight);
    Object screen = GameHarness.onGame(() -> GameApp.instance.getScreen());
    // Applying a new resolution or language replaces the camp with a new one.
    assertTrue(screen instanceof CampsiteStage && screen != camp);
  }

  @Test
  @Order(3)
  void heldWAndSInTheRoleTabStepThroughTheEquippedColumnAndWrapInIt() {
    CampsiteStage camp = camp();
    // C opens the Role tab on slot 6; the new game wears only even slots.
    EquipmentPanel role = GameHarness.onGame(() -> {
      camp.getInputProcessor().keyDown(31);
      return app.CampSteps.find(camp.getStage().getRoot(), EquipmentPanel.class);
    });
    // Each key is held 0.7 s across several polls, so the selection steps more than once and must
    // land only on worn, even slots.
    for (int key : new int[] {W, S}) {
      GameHarness.press(key, 0.7f);
      int slot = (int) GameHarness.onGame(() -> field(role, "selectedSlot"));
      assertEquals(0, slot % 2, "slot " + slot);
    }
    escape(camp);
    assertTrue(GameHarness.onGame(camp::isPaused));
  }

  @Test
  @Order(4)
  void theCloseButtonSavesAndClosesTheMenuAndKInTheSettingsTabLeavesTheGame() {
    CampsiteStage camp = camp();
    escape(camp);
    // Gold is changed after the last save, so a saved 4321 shows that closing saved it.
    PlayerData.getInstance().setGold(4321);
    GameHarness.onGame(() -> {
      // The close button is found by its CloseListener.
      app.CampSteps.click(app.CampSteps.find(camp.getStage().getRoot(), Actor.class,
          a -> a.getListeners().size > 0 && a.getListeners().first() instanceof CloseListener));
      return null;
    });
    assertEquals(4321, Gdx.app.getPreferences("roguemu.prefs").getInteger("gold"));
    assertNull(settings(camp));
    assertTrue(GameHarness.onGame(camp::isPaused));

    escape(camp);
    // 39 is K, which in the settings tab leaves for the main menu.
    keys(camp, 39);
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof MainMenuScreen, 2));
  }
}
