/*
 * Checks that the desktop camp shows the rank icon but no reward-video icon, and that a click on
 * the daily reward listener leaves every reward counter unchanged. The icons are found by their
 * texture atlas region names. The result is judged by comparing a snapshot taken before the click
 * with one taken after it, and both snapshots are read on the game thread.
 */
package game.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.CampSteps;
import app.GameHarness;
import app.core.PlayerData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.List;
import org.junit.jupiter.api.Test;

/** On the desktop the host has no ads: the camp asks it and offers no reward video. */
class AdsTest {
  /**
   * Returns the first Image under the stage root whose drawable is an atlas region with this name,
   * or null; each cast is guarded by an instanceof, so images that are not atlas-backed are
   * skipped rather than throwing.
   */
  static Image icon(CampsiteStage camp, String region) {
    return CampSteps.find(camp.getStage().getRoot(), Image.class, i -> i.getDrawable() instanceof TextureRegionDrawable
        && ((TextureRegionDrawable) i.getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion
        && ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) i.getDrawable()).getRegion()).name.equals(region));
  }

  /**
   * Packs gold, gems, backpack size and both reward-video fields into one List, so a single
   * assertEquals compares all five element by element.
   */
  static List<Object> rewards() {
    PlayerData p = PlayerData.getInstance();
    return List.of(p.getGold(), p.gemCount(), p.backpackCount(), p.rewardWatchCount, p.rewardTimestamp);
  }

  @Test
  void theCampShowsNoRewardVideoAndAnOfferGrantsNothing() {
    CampsiteStage camp = CampSteps.toCamp();
    assertNotNull(GameHarness.onGame(() -> icon(camp, "rankicon")));
    assertNull(GameHarness.onGame(() -> icon(camp, "rewardvideo2")));
    // The reward button's click, had it been there: the host has no video, so nothing is granted.
    List<Object> before = GameHarness.onGame(AdsTest::rewards);
    GameHarness.onGame(() -> {
      // The listener is built and clicked directly, since the camp shows no button to click.
      new DailyRewardListener(camp).clicked(new InputEvent(), 0, 0);
      return null;
    });
    // Half a second lets any delayed grant land before the second snapshot is taken.
    GameHarness.sleep(0.5f);
    assertEquals(before, GameHarness.onGame(AdsTest::rewards));
  }
}
