/*
 * Tests mission progress, which is stored as state codes in PlayerData record slots. The three
 * constants name those slots. The two record overloads write a state's code or read a slot back,
 * each on the game thread. One test enters a cave room from the camp and kills its monsters. The
 * others drive a MissionList directly with kill names or backpack contents and then read its text
 * and the records. PlayerData is a singleton that stays alive across the tests, whose order is not
 * fixed. For that reason each test first sets every slot it depends on.
 */
package app.mission;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.core.TextDb;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Monster;
import app.equipment.EquipmentRegistry;
import game.arena.BattleStage;
import game.arena.CampsiteStage;
import game.arena.MapScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MissionListTest {
  static final int SOLDIERS = 3; // "Defeat 15 soldiers in the cave."
  static final int QUEEN = 2; // "Defeat the Red Arachnia", then back to town.
  static final int SILK = 1; // "Bring the tutor 5 spider silks (item 51)."

  /**
   * The game is started once for the whole class; JUnit needs the method to be static.
   */
  @BeforeAll
  static void startGame() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
  }

  static void record(int slot, MissionState state) {
    GameHarness.onGame(() -> {
      // The state is stored as its integer code, which is what getRecord returns and what the
      // tests compare against.
      PlayerData.getInstance().setRecordValue(slot, state.code);
      return null;
    });
  }

  static int record(int slot) {
    // onGame hands back the lambda's value, here unboxed to int.
    return GameHarness.onGame(() -> PlayerData.getInstance().getRecord(slot));
  }

  @Test
  void soldiersTheHeroKillsInTheCaveCountTowardsTheTakenQuest() {
    // The soldier quest must be marked as taken before the camp is entered, so the room's mission
    // list counts it.
    record(SOLDIERS, MissionState.RECEIVE_UNDONE);
    GameHarness.onGame(() -> {
      CampsiteStage camp = CampsiteStage.createWideHero();
      GameApp.instance.setScreen(camp);
      camp.getPlayer().moveTo(596 / 30f, 1696 / 30f);
      return null;
    });
    // Moving the hero leads into a map screen, and the test waits until that screen reports
    // enemies before touching it.
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof MapScreen && ((MapScreen) GameApp.instance.getScreen()).getEnemyCount() > 0, 5));
    // The same screen is read back as a BattleStage, which exposes the missions and targeting used
    // below.
    BattleStage room = (BattleStage) GameHarness.onGame(() -> GameApp.instance.getScreen());
    assertTrue(GameHarness.onGame(() -> room.getMissions().getText().contains("(0/15)")));
    // The hero fells every monster of the room (a fatal blow each).
    int soldiers = GameHarness.onGame(() -> {
      int n = 0;
      Creature m;
      // The loop keeps taking the nearest target within range 1000 until none is left. It stops
      // after 50 tries in case a target keeps being found.
      for (int i = 0; i < 50 && (m = room.findTargetInRange(room.getPlayer(), 1000)) != null; i++) {
        // A blow of 100000 is meant to kill in one hit, so one pass per monster is enough.
        m.receiveDamage(room.getPlayer(), 100000, DamageType.REFLEX, 0);
        // Only dead monsters named "soldier" count, matching the one kind the quest tracks.
        n += m instanceof Monster && "soldier".equals(m.getName()) && m.isDead() ? 1 : 0;
      }
      return n;
    });
    assertTrue(soldiers > 0);
    // The text is polled for up to 2 because the count may update after the kills. It must equal
    // the soldier kills alone.
    assertTrue(GameHarness.waitFor(() -> room.getMissions().getText().contains("(" + soldiers + "/15)"), 2),
        "only the soldiers count");
    // The slot is expected to stay RECEIVE_UNDONE after the kills in this one room.
    assertEquals(MissionState.RECEIVE_UNDONE.code, record(SOLDIERS));
  }

  @Test
  void aKillQuestCompletesAtItsCountAndStaysDone() {
    record(SOLDIERS, MissionState.RECEIVE_UNDONE);
    record(QUEEN, MissionState.TO_RECEIVE);
    MissionList list = GameHarness.onGame(MissionList::new);
    GameHarness.onGame(() -> {
      // Fourteen soldiers and fourteen spiders are killed; only the soldiers count, leaving the
      // quest one short at (14/15).
      for (int i = 0; i < 14; i++) {
        list.onMonsterKilled("soldier");
        list.onMonsterKilled("spider");
      }
      return null;
    });
    assertEquals(MissionState.RECEIVE_UNDONE.code, record(SOLDIERS));
    assertTrue(list.getText().contains("(14/15)"));
    GameHarness.onGame(() -> {
      // The fifteenth soldier reaches the target count.
      list.onMonsterKilled("soldier");
      return null;
    });
    assertEquals(MissionState.RECEIVE_DONE.code, record(SOLDIERS));
    assertTrue(list.getText().contains(TextDb.getText("COMPLETED")));
    // This quest does not call the hero back to town.
    assertFalse(list.hasPendingKill());
    // A new run starts counting again, but a done quest stays done.
    MissionList next = GameHarness.onGame(MissionList::new);
    // A fresh list does not reset a slot that already holds RECEIVE_DONE.
    assertEquals(MissionState.RECEIVE_DONE.code, record(SOLDIERS));
    assertTrue(next.getText().contains(TextDb.getText("COMPLETED")));
  }

  @Test
  void theQueensDeathCallsTheHeroBackAndOnlyTakenQuestsAreListed() {
    record(QUEEN, MissionState.RECEIVE_UNDONE);
    // COMPLETED marks a quest already handed in, so it must be absent from the list.
    record(SOLDIERS, MissionState.COMPLETED);
    // TO_RECEIVE marks a quest offered but not taken.
    record(SILK, MissionState.TO_RECEIVE);
    MissionList list = GameHarness.onGame(MissionList::new);
    String text = list.getText();
    assertTrue(text.contains(TextDb.getMissionName(QUEEN)));
    assertFalse(text.contains(TextDb.getMissionName(SOLDIERS)), "a handed-in quest is gone");
    assertFalse(text.contains(TextDb.getMissionName(SILK)), "an untaken quest is not listed");
    assertFalse(list.hasPendingKill());
    GameHarness.onGame(() -> {
      // The kill is matched by the monster's exact name.
      list.onMonsterKilled("Red Arachnia");
      return null;
    });
    assertTrue(list.hasPendingKill(), "the run's exit to camp opens");
    assertEquals(MissionState.RECEIVE_DONE.code, record(QUEEN));
  }

  @Test
  void anItemQuestIsDoneWhenTheBackpackHoldsEnough() {
    record(SILK, MissionState.RECEIVE_UNDONE);
    MissionList list = GameHarness.onGame(MissionList::new);
    GameHarness.onGame(() -> {
      PlayerData data = PlayerData.getInstance();
      // The silk stack is emptied first, so the count starts at zero whatever earlier tests left
      // in the backpack.
      data.consumeBackpack(51, data.countEquipment(51));
      for (int i = 0; i < 4; i++) {
        data.addBackpackEquipment(EquipmentRegistry.createEquipment(51));
      }
      // The list is refreshed explicitly after the backpack changes, before its text is read.
      list.refreshAll();
      return null;
    });
    assertEquals(MissionState.RECEIVE_UNDONE.code, record(SILK));
    assertTrue(list.getText().contains("(4/5)"));
    GameHarness.onGame(() -> {
      // The fifth silk reaches the target of 5; after the refresh the slot flips to RECEIVE_DONE.
      PlayerData.getInstance().addBackpackEquipment(EquipmentRegistry.createEquipment(51));
      list.refreshAll();
      return null;
    });
    assertEquals(MissionState.RECEIVE_DONE.code, record(SILK));
  }
}
