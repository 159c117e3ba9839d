package app.skilltree;

import static org.junit.jupiter.api.Assertions.*;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.core.TextDb;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.skill.SkillDefinition;
import app.skill.SkillRegistry;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.arena.CampsiteStage;
import java.util.ArrayList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The camp's trader, skill shop and blacksmith, reached as the player does. */
class ShopTest {
  /**
   * All tests share this camp and close their menu at the end, so the next talkTo starts with no
   * menu open.
   */
  static CampsiteStage camp;
  static PlayerData player;

  @BeforeAll
  static void toCamp() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
    player = PlayerData.getInstance();
    // Record 8 = 3: the trader's quest is done, so the blacksmith stands in the camp. The
    // new-equipment guide was seen, so gaining items opens no guide that pauses the camp.
    GameHarness.onGame(() -> {
      player.setRecordValue(8, 3);
      player.markGuideShown(PlayerData.GuideStep.GET_EQUIPMENT);
      GameApp.instance.setScreen(CampsiteStage.createWideHero());
      return null;
    });
    // The tests start only once the camp is the screen and reports isPaused.
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage && ((CampsiteStage) GameApp.instance.getScreen()).isPaused(), 30));
    camp = (CampsiteStage) GameApp.instance.getScreen();
  }

  /** Puts the hero beside the NPC on the tile (for the walk), talks with J, returns the menu. */
  static <T extends Group> T talkTo(int tileX, int tileY, Class<T> menu) {
    GameHarness.onGame(() -> {
      camp.getPlayer().getBody().setTransform(camp.tileToWorld(tileX), camp.tileToWorld(tileY), 0);
      return null;
    });
    // The NPC speaks first; J answers once the line is fully shown.
    assertTrue(GameHarness.waitFor(() -> camp.getPlayer().getTarget() != null && camp.getPlayer().getTarget().getSecondaryAction() != null
        && camp.getPlayer().getTarget().getSecondaryAction().isTextComplete(), 10));
    GameHarness.press(Keys.J, 0.2f);
    assertTrue(GameHarness.waitFor(() -> find(menu) != null, 5));
    return find(menu);
  }

  /**
   * Looks only at the stage's top-level actors and returns the first match, or null.
   */
  static <T> T find(Class<T> type) {
    for (Actor a : camp.getStage().getActors()) {
      if (type.isInstance(a)) {
        return type.cast(a);
      }
    }
    return null;
  }

  /**
   * Calls clicked on every matching listener of the direct children; the listener type has to
   * extend ClickListener for the cast.
   */
  static void click(Group parent, Class<? extends EventListener> listener) {
    for (Actor a : parent.getChildren()) {
      for (EventListener l : a.getListeners()) {
        if (listener.isInstance(l)) {
          ((ClickListener) l).clicked(new InputEvent(), 0, 0);
        }
      }
    }
  }

  @Test
  void theTraderSellsForThePowerRefusesWithoutGoldAndRestocksAtRisingPrices() {
    ShopPanel shop = talkTo(25, 37, ShopPanel.class);
    GameHarness.onGame(() -> {
      // The price of an offer is its power.
      EquipmentInstance offer = shop.items.get(0);
      int id = offer.getTemplateId();
      int owned = player.countEquipment(id);
      // One gold short: the buy is refused, and the count and the 9 offers stay.
      player.setGold(offer.getPower() - 1);
      shop.buyItem();
      assertEquals(owned, player.countEquipment(id));
      assertEquals(9, shop.items.size());
      // Exactly enough: the item is bought, the stock drops to 8 and the gold to 0.
      player.setGold(offer.getPower());
      shop.buyItem();
      assertEquals(owned + 1, player.countEquipment(id));
      assertEquals(8, shop.items.size());
      assertEquals(0, player.getGold());

      // Restocking costs 60, then 120; short of it nothing changes.
      ArrayList<EquipmentInstance> stock = shop.items;
      // 59 is below the first restock cost of 60, so the same list object stays.
      player.setGold(59);
      click(shop, CraftClickListener.class);
      assertSame(stock, shop.items);
      player.setGold(60);
      // The restock replaces the list with a new one of 9 and takes all 60.
      click(shop, CraftClickListener.class);
      assertEquals(9, shop.items.size());
      assertNotSame(stock, shop.items);
      assertEquals(0, player.getGold());
      assertEquals(120, shop.freshCost());
      camp.closeTopMenu();
      return null;
    });
  }

  @Test
  void aSoldOutTraderStillTakesKeys() {
    ShopPanel shop = talkTo(25, 37, ShopPanel.class);
    ArrayList<EquipmentInstance> stock = GameHarness.onGame(() -> {
      // Copied first, since shop.items shrinks with each buy.
      ArrayList<EquipmentInstance> all = new ArrayList<>(shop.items);
      // 1,000,000 gold is enough to empty the stock.
      player.setGold(1000000);
      while (!shop.items.isEmpty()) {
        shop.buyItem();
      }
      return all;
    });
    // S has no item to move to (keys count from half a second after the shop opens).
    GameHarness.sleep(0.5f);
    // With no offers left, S must still be handled.
    GameHarness.press(Keys.S, 0.2f);
    GameHarness.onGame(() -> {
      camp.closeTopMenu();
      // The other tests count the backpack as the camp gives it.
      for (EquipmentInstance item : stock) {
        player.removeBackpackEquipment(item);
      }
      return null;
    });
  }

  @Test
  void theSkillShopSellsAScrollAtItsPriceAndRefusesWithoutGold() throws Exception {
    SkillShop shop = GameHarness.onGame(() -> {
      SkillShop s = new SkillShop(camp);
      camp.openMenu(s);
      return s;
    });
    // The static offer list is read through reflection, hence get(null).
    java.lang.reflect.Field offers = SkillShop.class.getDeclaredField("skillIds");
    offers.setAccessible(true);
    int[] ids = (int[]) offers.get(null);
    // Starts at 1 so that selecting by click can be told apart from the shop's first offer; this
    // needs a later offer that is usable and not owned.
    int slot = 1;
    while (!SkillRegistry.getTemplate(ids[slot]).isUsable() || player.hasSkillScroll(ids[slot])) {
      slot++;
    }
    int id = ids[slot];
    // slot is changed in the loop, so the lambdas need this copy that never changes.
    int pick = slot;
    java.lang.reflect.Field frames = SkillShop.class.getDeclaredField("slotFrames");
    frames.setAccessible(true);
    java.lang.reflect.Field buy = SkillShop.class.getDeclaredField("buyButton");
    buy.setAccessible(true);
    SkillDefinition skill = SkillRegistry.getTemplate(id);
    // For example, a rare scroll of level 3 costs 3 × 10 × 2 + 10 = 70; a plain one costs 40.
    int price = skill.getRequiredLevel() * 10 * (skill.isRare() ? 2 : 1) + 10;
    GameHarness.onGame(() -> {
      // The shop opens on its first offer, highlighted, with Buy while its scroll is not owned.
      assertTrue(((Actor[]) frames.get(shop))[0].isVisible());
      assertEquals(!player.hasSkillScroll(ids[0]), ((Actor) buy.get(shop)).isVisible());
      // A click on the offer selects it; J buys it.
      Group grid = (Group) shop.getChildren().select(a -> a instanceof Group && ((Group) a).getChildren().size == 9).iterator().next();
      ((ClickListener) grid.getChildren().get(pick).getListeners().first()).touchDown(new InputEvent(), 0, 0, 0, 0);
      // One gold short: nothing is bought and the gold stays.
      player.setGold(price - 1);
      shop.buySkill();
      assertFalse(player.hasSkillScroll(id));
      assertEquals(price - 1, player.getGold());
      player.setGold(price);
      return null;
    });
    // The shop reads keys from half a second after it opens.
    GameHarness.sleep(0.5f);
    // J buys the selected scroll for exactly its price, which leaves 0 gold.
    GameHarness.press(Keys.J, 0.3f);
    GameHarness.onGame(() -> {
      assertTrue(player.hasSkillScroll(id));
      assertEquals(0, player.getGold());
      // The bought offer stays selected.
      assertTrue(((Actor[]) frames.get(shop))[pick].isVisible());
      camp.closeTopMenu();
      return null;
    });
  }

  @Test
  void theBlacksmithFusesTwoEqualItemsIntoOneForGold() {
    ArrayList<EquipmentInstance> before = GameHarness.onGame(() -> {
      // With the body armour of the start there are three of template 34.
      player.addBackpackEquipment(EquipmentRegistry.rollEquipment(34, true, 0.5f));
      player.addBackpackEquipment(EquipmentRegistry.rollEquipment(34, true, 1f));
      // With no gold, the first fuse below is refused.
      player.setGold(0);
      ArrayList<EquipmentInstance> items = new ArrayList<>();
      for (int i = 0; i < player.backpackCount(); i++) {
        items.add(player.getBackpackItem(i));
      }
      return items;
    });
    FusionMenu menu = talkTo(10, 27, FusionMenu.class);
    GameHarness.onGame(() -> {
      // The list and the preview name the items, not their flavour texts.
      assertNull(app.CampSteps.find(menu, Label.class, l -> l.getText().toString().endsWith(TextDb.getEquipmentDesc(34))));
      menu.fuse();
      assertEquals(before.size(), player.backpackCount());
      player.setGold(10000);
      menu.fuse();
      ArrayList<EquipmentInstance> after = new ArrayList<>();
      for (int i = 0; i < player.backpackCount(); i++) {
        after.add(player.getBackpackItem(i));
      }
      // The two set differences leave the two items used up and the single new item.
      ArrayList<EquipmentInstance> used = new ArrayList<>(before);
      used.removeAll(after);
      after.removeAll(before);
      assertEquals(2, used.size());
      assertEquals(1, after.size());
      assertEquals(34, after.get(0).getTemplateId());
      // For example, qualities 0.5 and 1.0 give exp 1.2 and a cost of 30 × 1.2 + 10 = 46.
      float exp = (used.get(0).getQuality() + used.get(1).getQuality()) * 0.8f;
      assertEquals(10000 - (int) (30 * exp + 10), player.getGold());
      return null;
    });
    // The new item and the third one fuse too; then no pair is left and S has nothing to move to.
    assertTrue(GameHarness.waitFor(() -> !menu.previewShown, 5));
    GameHarness.onGame(() -> {
      menu.fuse();
      return null;
    });
    assertTrue(GameHarness.waitFor(() -> !menu.previewShown, 5));
    // With no pair left, S must still be handled.
    GameHarness.press(Keys.S, 0.2f);
    GameHarness.onGame(() -> {
      camp.closeTopMenu();
      return null;
    });
  }
}
