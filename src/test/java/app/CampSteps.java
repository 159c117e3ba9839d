package app;

import app.core.GameApp;
import app.core.GameAssets;
import app.core.MainMenuScreen;
import app.core.StoryScreen;
import app.base.BaseScreen;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.arena.BattleStage;
import game.arena.CampsiteStage;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Predicate;

/** Steps a player takes, shared by the job tests: a one-frame key tap, a click, the way to the camp. */
public final class CampSteps {
  private CampSteps() {
  }

  /** A short key press, as a player taps a key. */
  public static void tap(int key) {
    GameHarness.press(key, 0.1f);
  }

  /** A new game: New Game in the main menu, the story skipped by holding Enter, then the camp. */
  public static CampsiteStage toCamp() {
    GameHarness.start();
    check(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
    // The menu is built on the first frame after the assets are loaded.
    check(GameHarness.waitFor(() -> GameAssets.getInstance().isLoaded(), 30));
    // A no-op on the game thread lets the menu-building frame pass before the taps.
    GameHarness.onGame(() -> null);
    // Key codes as in libGDX Input.Keys: 20 is DPAD_DOWN and 66 ENTER; together they pick New
    // Game.
    tap(20);
    tap(66);
    check(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof StoryScreen, 5));
    // At most three Enter holds of 1.5 seconds; the camp check runs on the game thread before
    // each, so holding stops once the camp shows.
    for (int i = 0; i < 3 && !GameHarness.onGame(() -> GameApp.instance.getScreen() instanceof CampsiteStage); i++) {
      GameHarness.press(66, 1.5f);
    }
    // The camp counts as reached only once it also reports isPaused.
    check(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage && ((CampsiteStage) GameApp.instance.getScreen()).isPaused(), 10));
    return GameHarness.onGame(() -> (CampsiteStage) GameApp.instance.getScreen());
  }

  /** The survival arena, opened as the arena guard's fight does; its hero once the skill panel shows. */
  public static game.arena.ArenaScreen toArena() {
    GameHarness.start();
    check(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
    GameHarness.onGame(() -> {
      game.arena.ArenaScreen.setHardMode(false);
      GameApp.instance.setScreen(new game.arena.ArenaScreen());
      return null;
    });
    check(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof game.arena.ArenaScreen
        && ((game.arena.ArenaScreen) GameApp.instance.getScreen()).isSkillPanelShown(), 30));
    return (game.arena.ArenaScreen) GameApp.instance.getScreen();
  }

  /** A touch down and up on the actor's centre through the screen's input processor (game thread). */
  public static void click(Actor actor) {
    // The centre goes from actor-local to stage to screen coordinates, which have y downward as
    // touchDown expects.
    Vector2 at = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
    // Pointer 0 and button 0, the left button in libGDX.
    input().touchDown((int) at.x, (int) at.y, 0, 0);
    input().touchUp((int) at.x, (int) at.y, 0, 0);
  }

  /**
   * The processor the game installs for the current screen (BaseGame.setScreen). The headless
   * backend's input ignores setInputProcessor, so Gdx.input.getInputProcessor() does not give it.
   */
  public static InputProcessor input() {
    return ((BaseScreen) GameApp.instance.getScreen()).getInputProcessor();
  }

  /** The first actor of the type under the group, depth first, or null. */
  public static <T> T find(Group group, Class<T> type) {
    return find(group, type, a -> true);
  }

  /** The first actor of the type under the group that passes the test, depth first, or null. */
  public static <T> T find(Group group, Class<T> type, Predicate<T> test) {
    for (Actor child : group.getChildren()) {
      if (type.isInstance(child) && test.test(type.cast(child))) {
        return type.cast(child);
      }
      // Children are searched even when their parent fails the type or test.
      T found = child instanceof Group ? find((Group) child, type, test) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The stage's live entities (BattleStage.getEntities is protected), read on the game thread. */
  public static List<?> entities(BattleStage stage) {
    try {
      // Looked up on BattleStage itself, yet invoke still runs a subclass override such as one in
      // CampsiteStage.
      Method entities = BattleStage.class.getDeclaredMethod("getEntities");
      entities.setAccessible(true);
      return (List<?>) entities.invoke(stage);
    } catch (ReflectiveOperationException e) {
      // A missing or renamed method fails the test instead of giving null.
      throw new AssertionError(e);
    }
  }

  private static void check(boolean reached) {
    if (!reached) {
      throw new AssertionError("did not reach the camp");
    }
  }
}
