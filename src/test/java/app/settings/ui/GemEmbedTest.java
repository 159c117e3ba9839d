package app.settings.ui;

import static org.junit.jupiter.api.Assertions.*;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.core.PlayerData;
import app.entity.Hero2;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentType;
import app.gem.GemRegistry;
import app.gem.GemSlot;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.arena.CampsiteStage;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

/** The gem tab of the camp's pause menu. */
class GemEmbedTest {
  @Test
  void aBlessGemOpensAHoleAndAnInsertGemGoesIntoItAndRaisesTheWornWeapon() throws Exception {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
    PlayerData player = PlayerData.getInstance();
    // The stock holds one crit gem (weapon, hand, ring) and one bless gem; no item has a hole.
    GemSlot crit = GemRegistry.createGem(4);
    GemSlot bless = GemRegistry.createGem(16);
    GameHarness.onGame(() -> {
      // Iterates a copy, so consuming gems cannot disturb the loop.
      for (GemSlot g : new ArrayList<>(player.getGems(true))) {
        player.consumeGem(g);
      }
      // Every backpack item loses its holes, so the crit gem has nowhere to go.
      for (int i = 0; i < player.backpackCount(); i++) {
        player.getBackpackItem(i).setHoleCount(0);
      }
      player.addGem(crit);
      player.addGem(bless);
      player.markGuideShown(PlayerData.GuideStep.GET_GEM);
      GameApp.instance.setScreen(CampsiteStage.createWideHero());
      return null;
    });
    // The camp opens paused; nothing is pressed until it is.
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage && ((CampsiteStage) GameApp.instance.getScreen()).isPaused(), 30));
    CampsiteStage camp = (CampsiteStage) GameApp.instance.getScreen();
    Hero2 hero = camp.getPlayer().getStats2();
    // The crit rate before the gem, kept for comparison afterwards.
    float critRate = GameHarness.onGame(hero::getCritRate);
    EquipmentInstance weapon = player.getEquippedItem(player.indexOfSlot(EquipmentType.WEAPON));

    // Esc opens the pause menu; a click on its fourth tab shows the gems.
    GemEmbedScreen screen = GameHarness.onGame(() -> {
      camp.getInputProcessor().keyDown(Keys.ESCAPE);
      TabbedMenu menu = (TabbedMenu) camp.getStage().getActors().select(a -> a instanceof TabbedMenu).iterator().next();
      menu.selectTab(TabbedMenu.Tab.EMBED);
      return (GemEmbedScreen) menu.getChildren().select(a -> a instanceof GemEmbedScreen).iterator().next();
    });
    // The EMBED button is private, so its visibility is read through reflection.
    java.lang.reflect.Field embed = GemEmbedScreen.class.getDeclaredField("embedButton");
    embed.setAccessible(true);
    Actor embedButton = (Actor) embed.get(screen);
    // The crit gem comes first and finds no free hole: EMBED is not offered.
    assertFalse(GameHarness.onGame(embedButton::isVisible));

    // L (SORT) puts the bless gem first; J blesses the weapon: one more hole, the gem used up.
    GameHarness.press(Keys.L, 0.2f);
    // With the bless gem first, the button is offered, since blessing needs no free hole.
    assertTrue(GameHarness.onGame(embedButton::isVisible));
    GameHarness.press(Keys.J, 0.2f);
    assertEquals(1, weapon.getHoleCount());
    assertFalse(player.getGems(false).contains(bless));

    // The crit gem now finds the free hole: J embeds it.
    assertTrue(GameHarness.waitFor(() -> !screen.detailOpen && embedButton.isVisible(), 5));
    GameHarness.press(Keys.J, 0.2f);
    assertSame(crit, weapon.getGem(0));
    assertTrue(crit.isInUse());
    assertFalse(player.getGems(true).contains(crit));
    // getMarginBottom here carries the crit bonus of the one-gem set, at least 0.02.
    float bonus = weapon.getGemSetBonus(1).getMarginBottom();
    assertTrue(bonus >= 0.02f);
    GameHarness.onGame(() -> camp.getInputProcessor().keyDown(Keys.ESCAPE));
    // After the menu closes, the hero's crit rate must rise by exactly that bonus, within 1e-4 for
    // float rounding.
    assertTrue(GameHarness.waitFor(() -> Math.abs(hero.getCritRate() - critRate - bonus) < 1e-4, 2), "crit rate " + hero.getCritRate());

    // With two free gems in the tab, K held for half a second sells one of them, not one a poll.
    GameHarness.onGame(() -> {
      // Two new crit gems, both free in the tab.
      player.addGem(GemRegistry.createGem(4));
      player.addGem(GemRegistry.createGem(4));
      camp.getInputProcessor().keyDown(Keys.ESCAPE);
      TabbedMenu menu = (TabbedMenu) camp.getStage().getActors().select(a -> a instanceof TabbedMenu).iterator().next();
      menu.selectTab(TabbedMenu.Tab.EMBED);
      return null;
    });
    // Half a second spans several polls; a sale on each poll would leave none.
    GameHarness.press(Keys.K, 0.5f);
    // The embedded crit gem is not counted, so two free gems minus one sold leaves 1.
    assertEquals(1, GameHarness.onGame(() -> player.getGems(true).size()));
    GameHarness.onGame(() -> camp.getInputProcessor().keyDown(Keys.ESCAPE));
  }
}
