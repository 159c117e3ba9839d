/*
 * Tests the backpack tab of the camp's pause menu through real key presses. The one-time setup
 * starts the game and marks the equipment guide step as shown. It then enters a fresh camp and
 * waits for it to pause, storing the camp and the PlayerData singleton in static fields that both
 * tests share. openBackpack sends E to the camp's input processor and finds the InventoryPanel
 * inside the TabbedMenu. closeMenu sends Escape. One test equips body armour with J and removes it
 * with L, checking the hero's max health each time. The other adds three helmets, removes a plain
 * one with K, and sells a rated one with K plus a confirmed YES.
 */
package app.settings.ui;

import static org.junit.jupiter.api.Assertions.*;

import app.CampSteps;
import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.entity.Hero2;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentType;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.arena.CampsiteStage;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The backpack tab of the camp's pause menu: equip, unequip and sell. */
class GearTest {
  /**
   * These fields are set once in toCamp and reused by both tests, so each test works on the same
   * camp and profile.
   */
  static CampsiteStage camp;
  static PlayerData player;

  @BeforeAll
  static void toCamp() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
    player = PlayerData.getInstance();
    GameHarness.onGame(() -> {
      // The equipment guide step is marked as shown before the camp is created.
      player.markGuideShown(PlayerData.GuideStep.GET_EQUIPMENT);
      GameApp.instance.setScreen(CampsiteStage.createWideHero());
      return null;
    });
    // The tests below open the menu from this paused state.
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage && ((CampsiteStage) GameApp.instance.getScreen()).isPaused(), 30));
    camp = (CampsiteStage) GameApp.instance.getScreen();
  }

  /** E opens the pause menu on its backpack tab. */
  static InventoryPanel openBackpack() {
    return GameHarness.onGame(() -> {
      // keyDown is called on the input processor directly, on the game thread, instead of through
      // a timed press.
      camp.getInputProcessor().keyDown(Keys.E);
      // The panel is searched among the TabbedMenu's direct children; null is returned if none is
      // found, and later calls on it then fail.
      for (Actor a : camp.getStage().getActors()) {
        if (a instanceof TabbedMenu) {
          for (Actor c : ((TabbedMenu) a).getChildren()) {
            if (c instanceof InventoryPanel) {
              return (InventoryPanel) c;
            }
          }
        }
      }
      return null;
    });
  }

  static void closeMenu() {
    // keyDown returns a boolean, so the lambda has a value for onGame to return.
    GameHarness.onGame(() -> camp.getInputProcessor().keyDown(Keys.ESCAPE));
  }

  @Test
  void armourPutOnFromTheBackpackRaisesTheHerosHealthAndTakingItOffLowersIt() {
    Hero2 hero = camp.getPlayer().getStats2();
    // The base max health is read before any change, so later checks compare against it.
    int health = GameHarness.onGame(hero::getMaxHealth);
    InventoryPanel panel = openBackpack();
    // The start profile carries an unworn body armour (template 34, hp 15~30): select it, J.
    EquipmentInstance armour = GameHarness.onGame(() -> {
      // get() throws if the backpack holds no item of template 34.
      EquipmentInstance body = Arrays.stream(panel.items).filter(e -> e.getTemplateId() == 34).findFirst().get();
      // selectIndex takes the item's position in the panel's items array.
      panel.selectIndex(Arrays.asList(panel.items).indexOf(body));
      return body;
    });
    GameHarness.press(Keys.J, 0.2f);
    assertTrue(armour.isEquipped());
    // indexOfSlot turns the BODY type into the equipped-slot index where the armour must now sit.
    assertSame(armour, player.getEquippedItem(player.indexOfSlot(EquipmentType.BODY)));
    int bonus = armour.getPiece().getLines();
    assertTrue(bonus >= 15);
    closeMenu();
    // Max health is checked only after the menu closes and is polled for up to 2. It must rise by
    // exactly the armour's bonus.
    assertTrue(GameHarness.waitFor(() -> hero.getMaxHealth() == health + bonus, 2), "max health " + hero.getMaxHealth());

    // L takes it off again.
    InventoryPanel again = openBackpack();
    GameHarness.onGame(() -> {
      // The index is looked up again because the reopened panel has its own items array.
      again.selectIndex(Arrays.asList(again.items).indexOf(armour));
      return null;
    });
    GameHarness.press(Keys.L, 0.2f);
    assertFalse(armour.isEquipped());
    closeMenu();
    // Unequipping must bring max health back to the exact starting value.
    assertTrue(GameHarness.waitFor(() -> hero.getMaxHealth() == health, 2), "max health " + hero.getMaxHealth());
  }

  @Test
  void aPlainItemIsRemovedForNothingAndARatedOneSellsForAFifthOfItsPowerOnlyAfterYes() {
    // Three helmets (template 3) side by side in the sorted backpack: two plain, one rated 2.
    EquipmentInstance[] helmets = new EquipmentInstance[3];
    GameHarness.onGame(() -> {
      for (int i = 0; i < 3; i++) {
        // Quality 0 and no holes leave two helmets plain. The third helmet's four holes raise its
        // score, asserted below to rate at least 2.
        helmets[i] = EquipmentRegistry.rollEquipment(3, true, 0f);
        helmets[i].setQuality(0);
        helmets[i].setHoleCount(i == 2 ? 4 : 0);
        player.addBackpackEquipment(helmets[i]);
      }
      // Gold starts at 0 so any payment from removal or sale shows up exactly.
      player.setGold(0);
      return null;
    });
    // helmets[0] is also plain and stays in the backpack, which the count of 2 below relies on.
    EquipmentInstance plain = helmets[1];
    EquipmentInstance rare = helmets[2];
    assertEquals(0, plain.getRating());
    assertTrue(rare.getRating() >= 2);
    InventoryPanel panel = openBackpack();
    // The entry count is taken before removal so the drop can be measured.
    int entries = GameHarness.onGame(() -> {
      panel.selectIndex(Arrays.asList(panel.items).indexOf(plain));
      return player.backpackCount();
    });
    // A rating-0 item is labelled Remove on desktop, and K removes it for nothing, once however
    // long the key is held (the plain helmet selected after the sale stays).
    assertNotNull(GameHarness.onGame(() -> CampSteps.find(panel, Label.class, l -> l.getText().toString().equals("Remove"))));
    GameHarness.press(Keys.K, 0.3f);
    GameHarness.sleep(0.3f);
    // Despite the 0.3 s hold, only one entry is gone.
    assertEquals(entries - 1, (int) GameHarness.onGame(player::backpackCount));
    // Two template-3 helmets remain, so the backpack is expected to hold no other helmet of that
    // template.
    assertEquals(2, player.countEquipment(3));
    assertEquals(0, player.getGold());

    GameHarness.onGame(() -> {
      panel.selectIndex(Arrays.asList(panel.items).indexOf(rare));
      return null;
    });
    // For a rated item K only opens a confirm dialog; gold stays 0 until YES is clicked.
    GameHarness.press(Keys.K, 0.3f);
    GameHarness.onGame(() -> {
      assertEquals(0, player.getGold());
      assertNotNull(panel.confirmDialog);
      // YES is the dialog's first button.
      Actor yes = panel.confirmDialog.getChildren().select(a -> a.getListeners().size > 0).iterator().next();
      ((ClickListener) yes.getListeners().first()).clicked(new InputEvent(), 0, 0);
      // Integer division gives the price; a power of 95, for example, sells for 19 gold.
      assertEquals(rare.getPower() / 5, player.getGold());
      assertEquals(1, player.countEquipment(3));
      return null;
    });
    // Closing the menu leaves the shared camp unpaused-free for whichever test runs next.
    closeMenu();
  }
}
