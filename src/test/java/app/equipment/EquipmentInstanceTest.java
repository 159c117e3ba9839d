package app.equipment;

import static org.junit.jupiter.api.Assertions.*;

import app.GameHarness;
import app.core.GameApp;
import app.core.MainMenuScreen;
import app.gem.GemRegistry;
import app.gem.GemSlot;
import org.junit.jupiter.api.Test;

/** Holes, gems, rating and the power that prices an item in the shops. */
class EquipmentInstanceTest {
  @Test
  void eachHoleTakesOneGemAndHolesAndGemsRaiseRatingAndPower() {
    GameHarness.start();
    assertTrue(GameHarness.waitFor(() -> GameApp.instance != null && GameApp.instance.getScreen() instanceof MainMenuScreen, 30));
    GameHarness.onGame(() -> {
      EquipmentInstance ring = EquipmentRegistry.rollEquipment(7, true, 0.5f);
      // Quality and holes are set after the roll, so rating and power depend only on the values
      // below.
      ring.setQuality(0.4f);
      ring.setHoleCount(0);
      assertEquals(0, ring.getRating());
      // 0.4 with no holes gives rating 0 and only the base power of 10.
      assertEquals(10, ring.getPower());
      ring.setHoleCount(2);
      // 0.4 + 2 holes * 0.3 = 1.0: rating 2; each ring hole adds 25 power.
      assertEquals(2, ring.getRating());
      // 10 base, plus 10 per rating point (2), plus 25 per ring hole (2).
      assertEquals(10 + 20 + 50, ring.getPower());
      GemSlot gem = GemRegistry.createGem(2);
      GemSlot other = GemRegistry.createGem(2);
      assertTrue(ring.addGem(gem));
      assertTrue(ring.addGem(other));
      // Two holes take two gems, so a third is refused.
      assertFalse(ring.addGem(GemRegistry.createGem(2)));
      assertEquals(2, ring.getGems().size());
      // A gem adds its roll within its ranges (0..1) to the score.
      assertEquals(EquipmentInstance.tierOf(0.4f + 2 * 0.3f + gem.getRatio() + other.getRatio()), ring.getRating());
      // The same power rule, now with the rating the gems raised.
      assertEquals(10 + 10 * ring.getRating() + 50, ring.getPower());

      // Other types: 10 per hole; armour +5, weapons +10.
      EquipmentInstance armour = EquipmentRegistry.rollEquipment(2, true, 0.5f);
      armour.setQuality(0.4f);
      armour.setHoleCount(1);
      // 10 base, plus 10 for rating 1 (0.4 + 0.3 = 0.7), plus 10 for the hole, plus 5 for armour.
      assertEquals(10 + 10 + 10 + 5, armour.getPower());
      return null;
    });
  }
}
