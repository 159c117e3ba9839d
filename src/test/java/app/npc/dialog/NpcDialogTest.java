package app.npc.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.entity.Creature;
import app.equipment.EquipmentRegistry;
import com.badlogic.gdx.Input.Keys;
import game.arena.CampsiteStage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NpcDialogTest {
  @BeforeAll
  static void startGame() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
  }

  static PlayerData data() {
    return PlayerData.getInstance();
  }

  /** The camp of a player past the first lessons. */
  static CampsiteStage enterCamp() {
    CampsiteStage camp = GameHarness.onGame(() -> {
      for (PlayerData.GuideStep step : PlayerData.GuideStep.values()) {
        data().markGuideShown(step);
      }
      GameApp.instance.setScreen(CampsiteStage.createWideHero());
      return (CampsiteStage) GameApp.instance.getScreen();
    });
    GameHarness.sleep(0.3f);
    return camp;
  }

  /** Walks up into the talk box of the one standing at (x, y); returns the opened dialog. */
  static NpcDialog talkTo(CampsiteStage camp, float x, float y) {
    GameHarness.onGame(() -> {
      camp.getPlayer().moveTo(x, y - 3);
      return null;
    });
    GameHarness.press(Keys.W, 0.35f);
    assertTrue(GameHarness.waitFor(() -> camp.getPlayer().getTarget() != null, 2), "the talk opens");
    Creature npc = GameHarness.onGame(() -> camp.getPlayer().getTarget());
    assertTrue(GameHarness.waitFor(() -> npc.getSecondaryAction() != null, 3));
    return GameHarness.onGame(npc::getSecondaryAction);
  }

  static void answer(NpcDialog d, int key) {
    assertTrue(GameHarness.waitFor(d::isTextComplete, 5));
    GameHarness.press(key, 0.05f);
    GameHarness.sleep(0.1f);
  }

  @Test
  void theTeacherTakesTheSilkGivesTheNextQuestAndADeclinedOfferCanBeTakenLater() {
    CampsiteStage camp = enterCamp();
    GameHarness.onGame(() -> {
      data().setRecordValue(1, 2); // five silks gathered
      data().setRecordValue(2, 0);
      for (int i = 0; i < 5; i++) {
        data().addBackpackEquipment(EquipmentRegistry.createEquipment(51));
      }
      return null;
    });
    int silk = GameHarness.onGame(() -> data().countEquipment(51));
    NpcDialog teacher = talkTo(camp, camp.tileToWorld(35), camp.tileToWorld(37));
    answer(teacher, Keys.J); // "Good silk! Take this gear."
    assertEquals(3, data().getRecord(1), "quest 1 handed in");
    assertEquals(silk - 5, (int) GameHarness.onGame(() -> data().countEquipment(51)), "the silk is taken");
    assertEquals(NpcDialog.Availability.ACCEPTABLE_MAIN, teacher.getState().getAvailability());

    // The queen quest is offered; K declines it.
    answer(teacher, Keys.J);
    answer(teacher, Keys.K);
    assertEquals(0, data().getRecord(2), "declined");
    // J opens the talk again; this time the offer is taken.
    GameHarness.press(Keys.J, 0.05f);
    answer(teacher, Keys.J);
    answer(teacher, Keys.J);
    assertEquals(1, data().getRecord(2), "accepted");
  }

  @Test
  void theFusionMasterTeachesOnlyForHisFullFee() {
    CampsiteStage camp = enterCamp();
    GameHarness.onGame(() -> {
      data().setRecordValue(8, 1); // the shopkeeper sent the hero to him
      data().setGold(19); // below any fee (20 to 70)
      camp.initWorld(); // he stands at tile (10, 27)
      return null;
    });
    GameHarness.sleep(0.2f);
    float x = camp.tileToWorld(10);
    float y = camp.tileToWorld(27);
    NpcDialog master = talkTo(camp, x, y);
    answer(master, Keys.J);
    answer(master, Keys.J);
    answer(master, Keys.J); // "Pay N coins?" - yes, without the coins
    assertEquals(19, data().getGold());
    assertEquals(1, data().getRecord(8));

    // Out of the box and back in with enough coins.
    GameHarness.onGame(() -> {
      camp.getPlayer().moveTo(x + 8, y);
      data().setGold(70);
      return null;
    });
    GameHarness.sleep(0.3f);
    master = talkTo(camp, x, y);
    answer(master, Keys.J);
    answer(master, Keys.J);
    // Declined for now. Another body that touches the box meanwhile (here the master's own, as a
    // coin or an enemy would) leaves the talk the hero's: J opens it again.
    answer(master, Keys.K);
    NpcDialog box = master;
    GameHarness.onGame(() -> {
      box.beginContact(camp.getPlayer().getTarget(), null, null);
      return null;
    });
    GameHarness.press(Keys.J, 0.05f);
    answer(master, Keys.J);
    answer(master, Keys.J);
    answer(master, Keys.J);
    assertEquals(2, data().getRecord(8), "taught");
    int left = data().getGold();
    assertTrue(left >= 0 && left <= 50, "the fee (20 to 70) is paid: " + left);
  }
}
