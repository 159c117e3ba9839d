/*
 * Checks backpack, equipment and save rules directly on the PlayerData singleton, always on the
 * game thread. start() boots the game once and waits for the main menu. add() rolls an item of a
 * template and puts it in the backpack. All tests share one profile, so backpack counts are
 * measured against the size found at the start. The save test builds a profile, snapshots it as
 * text with describe(), changes it, loads, and compares the snapshots.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import app.GameHarness;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.gem.GemRegistry;
import app.gem.GemSlot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The profile rules the backpack, gear and shops rest on. */
class PlayerDataTest {
  static PlayerData player;

  @BeforeAll
  static void start() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
    player = PlayerData.getInstance();
  }

  static EquipmentInstance add(int templateId) {
    EquipmentInstance e = EquipmentRegistry.rollEquipment(templateId, true, 0.5f);
    player.addBackpackEquipment(e);
    return e;
  }

  @Test
  void propsAndTicketsStackByTemplateAndAreConsumedByUnits() {
    GameHarness.onGame(() -> {
      // Counts are relative because other tests in this class may already have filled the shared
      // backpack.
      int entries = player.backpackCount();
      add(51);
      add(51);
      add(51);
      add(70);
      add(70);
      add(1);
      add(1);
      // Props (51) and tickets (70) take one entry per template; weapons (1) one per item.
      assertEquals(entries + 4, player.backpackCount());
      assertEquals(3, player.countEquipment(51));
      assertEquals(2, player.countEquipment(70));
      assertEquals(2, player.countEquipment(1));
      // Taking 2 of 3 props leaves one stacked entry, so the entry count is unchanged.
      player.consumeBackpack(51, 2);
      assertEquals(1, player.countEquipment(51));
      assertEquals(entries + 4, player.backpackCount());
      // Asking for 5 of only 2 tickets empties the stack without an error.
      player.consumeBackpack(70, 5);
      assertEquals(0, player.countEquipment(70));
      player.consumeBackpack(1, 1);
      assertEquals(1, player.countEquipment(1));
      // The emptied ticket entry and the consumed weapon entry are gone: 4 − 2 = 2.
      assertEquals(entries + 2, player.backpackCount());
      return null;
    });
  }

  @Test
  void twoRingsAreWornAndAThirdTakesTheSecondRingsPlace() {
    GameHarness.onGame(() -> {
      EquipmentInstance first = add(7);
      EquipmentInstance second = add(50);
      EquipmentInstance third = add(7);
      // equipItem returns the item it displaced, so null means the slot was empty.
      assertNull(player.equipItem(first));
      assertNull(player.equipItem(second));
      assertSame(first, player.getEquippedItem(6));
      assertSame(second, player.getEquippedItem(7));
      // The third ring displaces the ring in slot 7, leaving slot 6 unchanged, and the displaced
      // ring is no longer marked equipped.
      assertSame(second, player.equipItem(third));
      assertFalse(second.isEquipped());
      assertSame(first, player.getEquippedItem(6));
      assertSame(third, player.getEquippedItem(7));
      // Any other type has one place: new armour sends the worn one back to the backpack.
      EquipmentInstance armour = add(2);
      EquipmentInstance better = add(2);
      player.equipItem(armour);
      assertSame(armour, player.equipItem(better));
      // indexOfSlot maps an item type to its equipment slot index, so the new armour is looked up
      // in its own slot.
      assertSame(better, player.getEquippedItem(player.indexOfSlot(better.getType())));
      return null;
    });
  }

  @Test
  void aSavedProfileLoadsBackTheSame() {
    String saved = GameHarness.onGame(() -> {
      // The necklace gets two holes, a socketed gem marked in use, and is then worn, so the save
      // must keep the item, the gem and the link between them.
      EquipmentInstance necklace = add(36);
      necklace.setHoleCount(2);
      GemSlot gem = GemRegistry.createGem(2);
      player.addGem(gem);
      necklace.addGem(gem);
      gem.setInUse(true);
      player.equipItem(necklace);
      add(69);
      add(69);
      player.setGold(321);
      player.activateMedalById(4);
      player.getMedals().stream().filter(m -> m.getConstellationId() == 4).findFirst().get().setExperience(150);
      // The medal gets experience before activation, so both the active flag and the experience
      // must survive the save.
      player.activateMedal(player.getMedals().stream().filter(m -> m.getConstellationId() == 4).findFirst().get());
      player.addSkillScroll(25);
      player.setRecordValue(8, 3);
      player.save();
      return describe();
    });
    String loaded = GameHarness.onGame(() -> {
      // Changes after the save are dropped by the load.
      player.setGold(0);
      add(12);
      // load replaces the in-memory profile with the saved one, dropping the gold change and the
      // added item.
      player.load();
      return describe();
    });
    assertEquals(saved, loaded);
  }

  static String describe() {
    // The snapshot lists gold, record 8, scrolls, each item's save string, stack count and worn
    // flag, and each gem and medal with its flags.
    StringBuilder b = new StringBuilder("gold " + player.getGold() + " record8 " + player.getRecord(8) + " scrolls " + player.getSkillScrolls());
    for (int i = 0; i < player.backpackCount(); i++) {
      EquipmentInstance e = player.getBackpackItem(i);
      b.append("\nitem ").append(e.toSaveString()).append(" x").append(e.getOverlayCount()).append(e.isEquipped() ? " worn" : "");
      for (GemSlot g : e.getGems()) {
        // Records whether the gem stock still contains each socketed gem, so a load that breaks
        // the link gives a different snapshot.
        b.append(" gem in stock ").append(player.getGems(false).contains(g));
      }
    }
    for (GemSlot g : player.getGems(false)) {
      b.append("\ngem ").append(g.getId()).append(' ').append(g.getMarkId()).append(g.isInUse() ? " used " : " ").append(g.getRatio());
    }
    player.getMedals().forEach(m -> b.append("\nmedal ").append(m.getConstellationId()).append(m.isEnabled() ? " open" : "")
        .append(m.isActive() ? " active " : " ").append(m.getExperience()).append(' ').append(m.getSkillCount()));
    return b.toString();
  }
}
