/*
 * Walks from the camp console to the skill tree, then into practice, and back to the main menu.
 * Ctrl+N is faked by putting Ctrl into the harness's held-key set around a direct keyDown on the
 * camp. "testskill" is then confirmed through the debug handler. The Fight button is found by
 * position: it is the image lying under the "Fight" label. In the cave level, the soldier with
 * huge health must lose health to J attacks without dying, and an Escape key release leaves to the
 * main menu.
 */
package game.arena;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.entity.Monster;
import app.skilltree.MessageBox;
import app.skilltree.SkillTreeScreen;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CaveLevelTest {
  @BeforeAll
  static void startGame() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
  }

  @Test
  void theConsoleLeadsToTheSkillTreeWhoseFightButtonOpensPracticeAndEscapeLeaves() {
    CampsiteStage camp = CampsiteStageTest.enterCamp();
    // Left Ctrl + N opens the camp console; "testskill" there opens the skill tree.
    synchronized (GameHarness.keysDown) {
      GameHarness.keysDown.add(Keys.CONTROL_LEFT);
    }
    boolean console = GameHarness.onGame(() -> {
      // Calls the camp's input processor directly and, in the same game-thread call, looks for the
      // MessageBox it should open.
      camp.getInputProcessor().keyDown(Keys.N);
      for (Actor a : camp.getStage().getActors()) {
        if (a instanceof MessageBox) {
          return true;
        }
      }
      return false;
    });
    synchronized (GameHarness.keysDown) {
      GameHarness.keysDown.remove(Keys.CONTROL_LEFT);
    }
    assertTrue(console, "the console opens");
    GameHarness.onGame(() -> {
      new DebugCommandHandler(camp).onConfirm("testskill");
      return null;
    });
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof SkillTreeScreen, 2));
    SkillTreeScreen tree = (SkillTreeScreen) GameHarness.onGame(() -> GameApp.instance.getScreen());
    // The skill tree's input processor is its Stage, which the test needs for the touch and
    // coordinate calls.
    Stage stage = (Stage) tree.getInputProcessor();
    // The button under the "Fight" label.
    assertTrue(GameHarness.waitFor(() -> fightButton(stage) != null, 3));
    GameHarness.onGame(() -> {
      Actor button = fightButton(stage);
      // A point 10 units inside the button is converted from stage to screen coordinates, because
      // Stage.touchDown and touchUp expect screen coordinates.
      Vector2 p = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(10, 10)));
      stage.touchDown((int) p.x, (int) p.y, 0, 0);
      stage.touchUp((int) p.x, (int) p.y, 0, 0);
      return null;
    });
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CaveLevel, 3));
    CaveLevel level = (CaveLevel) GameHarness.onGame(() -> GameApp.instance.getScreen());

    // The training soldier takes the hero's blows and does not fall.
    PlayerData.getInstance().autoLockEnemy = true;
    Monster soldier = GameHarness.onGame(() -> {
      for (PhysicsEntity e : level.getEntities()) {
        // Only the training soldier has more than 1,000,000 max health; the hero is placed 1.2
        // units to its left at the same height.
        if (e instanceof Monster && ((Monster) e).getStats().getMaxHealth() > 1000000) {
          level.getPlayer().moveTo(e.getX() - 1.2f, e.getY());
          return (Monster) e;
        }
      }
      return null;
    });
    assertNotNull(soldier);
    float full = GameHarness.onGame(() -> soldier.getStats().getHealth());
    // Four J presses of 0.1 s each, with 0.7 s after each one, give every attack time to land.
    for (int i = 0; i < 4; i++) {
      GameHarness.press(Keys.J, 0.1f);
      GameHarness.sleep(0.7f);
    }
    assertTrue(GameHarness.onGame(() -> soldier.getStats().getHealth()) < full, "J hurts the soldier");
    assertTrue(!soldier.isDead());

    // The level is expected to act on the release of Escape, so only keyUp is sent.
    GameHarness.onGame(() -> level.getInputProcessor().keyUp(Keys.ESCAPE));
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof MainMenuScreen, 2));
  }

  /**
   * Finds the "Fight" label and then the image lying under it, or returns null if either is
   * missing. Only the stage's top-level actors are searched. If several labels read "Fight", the
   * last one wins, because the loop does not break.
   */
  static Actor fightButton(Stage stage) {
    Label fight = null;
    for (Actor a : stage.getActors()) {
      if (a instanceof Label && "Fight".contentEquals(((Label) a).getText())) {
        fight = (Label) a;
      }
    }
    if (fight == null) {
      return null;
    }
    for (Actor a : stage.getActors()) {
      // The first Image whose bounds contain the label's x,y origin is returned, and the edges
      // count as inside.
      if (a instanceof Image && a.getX() <= fight.getX() && a.getX() + a.getWidth() >= fight.getX() && a.getY() <= fight.getY() && a.getY() + a.getHeight() >= fight.getY()) {
        return a;
      }
    }
    return null;
  }
}
