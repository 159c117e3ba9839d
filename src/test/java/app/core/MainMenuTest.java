package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import app.base.BaseScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import game.arena.CampsiteStage;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The main menu as a player clicks it or keys it: New Game, Continue, Options (the settings panel). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainMenuTest {
  /**
   * Index among the plain Group actors on the UI stage, in stage order.
   */
  static final int NEW_GAME = 0, CONTINUE = 1, OPTIONS = 2;
  static final int W = 51, S = 47, D = 32, ENTER = 66;
  /**
   * Stays true across tests, so only the first one waits for the splash.
   */
  static boolean loaded;

  /**
   * Clicks the pointer at (x, y) in the actor's own coordinates, as a player would, through the input
   * processor the game installed for the shown screen (the headless input keeps none).
   */
  static void click(Actor a, float x, float y) {
    // Converts local to stage to screen coordinates, because the processor takes screen
    // coordinates.
    Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
    // Touches go straight to the screen's processor, not through Gdx.input.
    InputProcessor in = ((BaseScreen) GameApp.instance.getScreen()).getInputProcessor();
    in.touchDown((int) p.x, (int) p.y, 0, 0);
    in.touchUp((int) p.x, (int) p.y, 0, 0);
  }

  static void click(Actor a) {
    click(a, a.getWidth() / 2, a.getHeight() / 2);
  }

  /** Opens a fresh main menu (as leaving the camp does) and waits until its buttons are built. */
  static MainMenuScreen menu() {
    GameHarness.start();
    // The splash loads everything and then shows the first main menu.
    loaded = loaded || GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30);
    assertTrue(loaded);
    MainMenuScreen m = GameHarness.onGame(() -> {
      GameApp.instance.setScreen(new MainMenuScreen());
      return (MainMenuScreen) GameApp.instance.getScreen();
    });
    assertTrue(GameHarness.waitFor(() -> uiStage(m).getActors().size > 0, 5));
    return m;
  }

  static Stage uiStage(MainMenuScreen m) {
    // Relies on the UI stage being the second processor in the screen's multiplexer.
    return (Stage) ((InputMultiplexer) m.getInputProcessor()).getProcessors().get(1);
  }

  static void clickItem(MainMenuScreen m, int index) {
    GameHarness.onGame(() -> {
      int i = 0;
      for (Actor a : uiStage(m).getActors()) {
        // The exact class test skips subclasses of Group, and only matching actors advance i.
        if (a.getClass() == Group.class && i++ == index) {
          click(a);
        }
      }
      return null;
    });
  }

  static void keys(int... keys) {
    for (int k : keys) {
      // A 0.05 s hold plus a 0.1 s gap, so each press spans a frame and is released before the
      // next one.
      GameHarness.press(k, 0.05f);
      GameHarness.sleep(0.1f);
    }
  }

  /**
   * Order matters: the profile is deleted only when the harness first starts, so this test runs
   * before any other saves.
   */
  @Test
  @Order(1)
  void withoutSaveContinueIsRefusedAndNewGameStartsTheStory() {
    MainMenuScreen m = menu();
    // A saveTime of 0 means no saved game.
    assertEquals(0, PlayerData.getInstance().saveTime);
    clickItem(m, CONTINUE);
    assertSame(m, GameHarness.onGame(() -> GameApp.instance.getScreen()));
    assertFalse(m.busy);
    clickItem(m, NEW_GAME);
    assertTrue(GameHarness.onGame(() -> GameApp.instance.getScreen() instanceof StoryScreen));
    assertNull(m.newGameDialog);
  }

  @Test
  @Order(2)
  void optionsAppliesAndSavesTheChoicesAndBackDiscardsThem() {
    MainMenuScreen m = menu();
    clickItem(m, OPTIONS);
    assertTrue(m.busy);
    assertSame(uiStage(m), m.continueList.getStage());
    // Sound effects (row 2): select the row, step its value with the right arrow, apply.
    GameHarness.onGame(() -> {
      // Row n lies at 455 - n × 50. Row 2 gives 355, plus 20 is 375. x 295 selects the row, x 540
      // steps its value, and (605, 38) applies.
      click(m.continueList, 295, 455 - 2 * 50 + 20);
      click(m.continueList, 540, 455 - 2 * 50 + 18);
      click(m.continueList, 605, 38);
      return null;
    });
    assertFalse(PlayerData.getInstance().soundOn);
    assertFalse(Gdx.app.getPreferences("roguemu.prefs").getBoolean("sound", true));
    assertNull(m.continueList.getStage());
    assertFalse(m.busy);
    // Applying settings is not a saved game: Continue stays refused.
    assertEquals(0, PlayerData.getInstance().saveTime);
    assertSame(m, GameHarness.onGame(() -> GameApp.instance.getScreen()));

    // A changed value left with Back is not applied.
    clickItem(m, OPTIONS);
    GameHarness.onGame(() -> {
      click(m.continueList, 295, 455 - 2 * 50 + 20);
      click(m.continueList, 540, 455 - 2 * 50 + 18);
      click(m.backButton);
      return null;
    });
    assertFalse(PlayerData.getInstance().soundOn);
    assertNull(m.continueList.getStage());
    assertFalse(m.busy);

    // A new language is saved, the texts are reloaded and the menu is rebuilt in it.
    clickItem(m, OPTIONS);
    // Assumes two languages: 1 - language switches 0 and 1.
    int language = PlayerData.getInstance().languageId;
    GameHarness.onGame(() -> {
      click(m.continueList, 295, 455 - 4 * 50 + 20);
      click(m.continueList, 540, 455 - 4 * 50 + 18);
      click(m.continueList, 605, 38);
      return null;
    });
    assertEquals(1 - language, PlayerData.getInstance().languageId);
    assertEquals(1 - language, Gdx.app.getPreferences("roguemu.prefs").getInteger("languageId", -1));
    Object screen = GameHarness.onGame(() -> GameApp.instance.getScreen());
    // The menu is rebuilt as a new screen instance.
    assertTrue(screen instanceof MainMenuScreen && screen != m);
  }

  @Test
  @Order(3)
  void withSaveNewGameAsksFirstAndConfirmResetsTheProfileAndContinueOpensTheCamp() {
    GameHarness.start();
    GameHarness.onGame(() -> {
      // The saved gold makes a save exist for this test and the next.
      PlayerData.getInstance().setGold(500);
      PlayerData.getInstance().save();
      return null;
    });
    MainMenuScreen m = menu();
    clickItem(m, NEW_GAME);
    assertTrue(m.busy);
    assertSame(uiStage(m), m.newGameDialog.getStage());
    assertSame(m, GameHarness.onGame(() -> GameApp.instance.getScreen()));
    // No (the dialog's fifth child) closes the dialog and keeps the profile.
    GameHarness.onGame(() -> {
      click(m.newGameDialog.getChildren().get(4));
      return null;
    });
    assertNull(m.newGameDialog.getStage());
    assertFalse(m.busy);
    assertEquals(500, PlayerData.getInstance().getGold());
    // Yes (third child) resets the profile and starts the story.
    clickItem(m, NEW_GAME);
    GameHarness.onGame(() -> {
      click(m.newGameDialog.getChildren().get(2));
      return null;
    });
    assertEquals(0, PlayerData.getInstance().getGold());
    assertEquals(0, Gdx.app.getPreferences("roguemu.prefs").getInteger("gold", -1));
    assertTrue(GameHarness.onGame(() -> GameApp.instance.getScreen() instanceof StoryScreen));

    MainMenuScreen again = menu();
    clickItem(again, CONTINUE);
    assertTrue(GameHarness.onGame(() -> GameApp.instance.getScreen() instanceof CampsiteStage));
  }

  @Test
  @Order(4)
  void keysStepOncePerPressInTheMenuTheOptionsPanelAndTheNewGameDialog() {
    MainMenuScreen m = menu();
    keys(S, S, S);
    assertEquals(OPTIONS, m.selectedIndex);
    keys(ENTER);
    assertTrue(m.busy);
    boolean sound = PlayerData.getInstance().soundOn;
    // Down twice to "sound effects", next value, apply.
    keys(S, S, D, ENTER);
    assertEquals(!sound, PlayerData.getInstance().soundOn);
    assertFalse(m.busy);
    // Up twice to New Game; its dialog (a save exists) starts on No; right, held, moves to Yes once.
    keys(W, W, ENTER);
    assertSame(uiStage(m), m.newGameDialog.getStage());
    GameHarness.sleep(0.6f);
    // Held on another thread, so the test can sample the dialog while the key is down.
    Thread hold = new Thread(() -> GameHarness.press(D, 0.4f));
    hold.start();
    GameHarness.sleep(0.1f);
    Actor selector = m.newGameDialog.getChildren().get(1), yes = m.newGameDialog.getChildren().get(2);
    // Three samples during the hold: the selector stays on Yes, so holding moves it only once.
    for (int frame = 0; frame < 3; frame++) {
      assertEquals(yes.getX(), (float) GameHarness.<Float>onGame(selector::getX));
    }
    GameHarness.sleep(0.4f);
    keys(ENTER);
    assertTrue(GameHarness.onGame(() -> GameApp.instance.getScreen() instanceof StoryScreen));
  }

  @Test
  @Order(5)
  void aKeyReleasedBeforeTheButtonsAreBuiltIsIgnored() {
    menu();
    // Leaving the camp by K shows a new menu while K is still down; its release comes first.
    MainMenuScreen m = GameHarness.onGame(() -> {
      GameApp.instance.a(new MainMenuScreen());
      ((BaseScreen) GameApp.instance.getScreen()).getInputProcessor().keyUp(39);
      return (MainMenuScreen) GameApp.instance.getScreen();
    });
    assertTrue(GameHarness.waitFor(() -> uiStage(m).getActors().size > 0, 5));
    // -1: no item is selected.
    assertEquals(-1, (int) GameHarness.onGame(() -> m.selectedIndex));
  }
}
