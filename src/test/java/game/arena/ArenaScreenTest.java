package game.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.entity.DamageType;
import app.entity.Monster;
import app.equipment.EquipmentRegistry;
import app.npc.dialog.NpcDialog;
import app.npc.dialog.ReonState;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArenaScreenTest {
  @BeforeAll
  static void startGame() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
  }

  /** In camp after the teacher's second quest (the arena guard is there), up to the guard. */
  static NpcDialog talkToTheArenaGuard() {
    CampsiteStage camp = GameHarness.onGame(() -> {
      PlayerData.getInstance().setRecordValue(2, 3);
      // "skipguide" in the camp console; the camp is entered again without the first-visit lessons.
      CampsiteStage first = CampsiteStage.createWideHero();
      GameApp.instance.setScreen(first);
      new DebugCommandHandler(first).onConfirm("skipguide");
      CampsiteStage c = CampsiteStage.createWideHero();
      GameApp.instance.setScreen(c);
      return c;
    });
    // Lets the new camp settle before the guard is looked up.
    GameHarness.sleep(0.3f);
    NpcDialog guard = CampsiteStageTest.dialog(camp, ReonState.class);
    GameHarness.onGame(() -> {
      // Three units below the guard, so that W walks the hero up into the talk.
      camp.hero.moveTo(guard.getX(), guard.getY() - 3);
      return null;
    });
    GameHarness.press(Keys.W, 0.35f);
    assertTrue(GameHarness.waitFor(() -> camp.hero.getTarget() != null, 2), "the talk opens");
    // Four lines about the arena, then "Enter the arena?".
    for (int line = 0; line < 4; line++) {
      CampsiteStageTest.confirm(guard);
    }
    return guard;
  }

  static ArenaScreen arena() {
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof ArenaScreen, 3));
    return (ArenaScreen) GameHarness.onGame(() -> GameApp.instance.getScreen());
  }

  /** The waves wait while skill points are unspent: the player picks skills with 1, 2, 3. */
  static void spendSkillPoints(ArenaScreen arena) {
    int[] keys = {Keys.NUM_1, Keys.NUM_2, Keys.NUM_3};
    // Up to 40 rounds of 0.3 s; cycling 1, 2, 3 makes a pick land whichever choices the panel
    // offers.
    for (int i = 0; i < 40 && GameHarness.onGame(arena::isSkillPanelShown); i++) {
      GameHarness.sleep(0.3f);
      GameHarness.press(keys[i % 3], 0.05f);
    }
    assertTrue(GameHarness.waitFor(() -> !arena.isSkillPanelShown(), 1));
  }

  /** On the game thread: does the group show a label with this text? */
  static boolean shows(Actor group, String text) {
    // Only direct children are checked, and the actor has to be a Group.
    for (Actor a : ((com.badlogic.gdx.scenes.scene2d.Group) group).getChildren()) {
      if (a instanceof Label && ((Label) a).getText().toString().equals(text)) {
        return true;
      }
    }
    return false;
  }

  @Test
  void theGuardLetsTheHeroInWavesComeOneAfterAnotherAndDeathRecordsTheWave() {
    // No blood key: "Enter the arena?" leads straight in.
    GameHarness.onGame(() -> {
      // Removes every item 69 so the guard does not ask about hard mode.
      PlayerData.getInstance().consumeBackpack(69, PlayerData.getInstance().countEquipment(69));
      return null;
    });
    NpcDialog guard = talkToTheArenaGuard();
    CampsiteStageTest.confirm(guard);
    ArenaScreen arena = arena();
    spendSkillPoints(arena);
    // Wave 1: six mummies.
    assertTrue(GameHarness.waitFor(() -> arena.getEnemyCount() == 6, 7));
    List<Monster> wave1 = MapScreenTest.all(arena, Monster.class);
    GameHarness.onGame(() -> {
      for (Monster m : wave1) {
        // 100000 damage kills each of the six outright; wave1 is the list taken before the kill.
        m.receiveDamage(arena.hero, 100000, DamageType.REFLEX, 0);
      }
      return null;
    });
    GameHarness.sleep(0.5f);
    spendSkillPoints(arena);
    // Cleared: wave 2 brings twelve.
    assertTrue(GameHarness.waitFor(() -> arena.getEnemyCount() == 12, 8));

    GameHarness.onGame(() -> {
      // Any wave-1 mummy will do as the source; the damage kills the hero during wave 2.
      arena.hero.receiveDamage(wave1.get(0), 100000, DamageType.REFLEX, 0);
      return null;
    });
    assertTrue(GameHarness.waitFor(() -> {
      for (Actor a : arena.getStage().getActors()) {
        if (a instanceof ResultDialog && shows(a, "Wave 2")) {
          return true;
        }
      }
      return false;
    }, 2));
    // The wave the hero died in becomes the survival record.
    assertEquals(2, PlayerData.getInstance().getSurvivalTopWave());
    GameHarness.sleep(0.6f);
    GameHarness.press(Keys.K, 0.2f);
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage, 2), "K closes to the camp");
  }

  @Test
  void aBloodKeyIsSpentForHardModeAndDecliningKeepsIt() {
    GameHarness.onGame(() -> {
      PlayerData.getInstance().addBackpackEquipment(EquipmentRegistry.createEquipment(69));
      return null;
    });
    // "Use a blood key for hard mode?" declined: the normal arena, the key kept.
    NpcDialog guard = talkToTheArenaGuard();
    CampsiteStageTest.confirm(guard);
    // The hard-mode question has to be fully shown before K answers it.
    assertTrue(GameHarness.waitFor(guard::isTextComplete, 3));
    // K declines the question.
    GameHarness.press(Keys.K, 0.05f);
    ArenaScreen normal = arena();
    assertEquals(1, GameHarness.onGame(() -> normal.hero.getStats2().getLevel()));
    assertEquals(1, PlayerData.getInstance().countEquipment(69));

    // Accepted: the key is used up and the hero starts at level 12 for the late waves.
    guard = talkToTheArenaGuard();
    CampsiteStageTest.confirm(guard);
    // The second confirm accepts the question and spends the key.
    CampsiteStageTest.confirm(guard);
    ArenaScreen hard = arena();
    assertEquals(12, GameHarness.onGame(() -> hard.hero.getStats2().getLevel()));
    assertEquals(0, PlayerData.getInstance().countEquipment(69));
  }
}
