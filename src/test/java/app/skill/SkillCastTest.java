package app.skill;

import static org.junit.jupiter.api.Assertions.*;

import app.GameHarness;
import app.entity.Hero;
import app.entity.Hero2;
import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.Test;

/** Skills cast with their keys in the arena. */
class SkillCastTest {
  @Test
  void aSkillKeyCastsForItsManaStartsTheCooldownAndIsRefusedWithoutMana() {
    Hero hero = app.CampSteps.toArena().getPlayer();
    Hero2 stats = hero.getStats2();
    // Learned as a pick in the skill panel does: Stab (3 MP, 3 s) takes K, Speed up (8 MP) takes L.
    GameHarness.onGame(() -> {
      stats.learnSkill(3, true);
      stats.learnSkill(7, true);
      return null;
    });
    Skill stab = hero.getSkillEffects().get(0);
    Skill speedUp = hero.getSkillEffects().get(1);
    assertEquals(Keys.K, stab.getKeyCode());
    assertEquals(Keys.L, speedUp.getKeyCode());
    // Waits until Stab is off cooldown and getCurrentHp is at getMaxHp, so the cast below starts
    // from a known value.
    assertTrue(GameHarness.waitFor(() -> stab.isReady() && stats.getCurrentHp() == stats.getMaxHp(), 5));
    float mana = stats.getCurrentHp();

    GameHarness.press(Keys.K, 0.1f);
    // Stab takes 3; the 0.3 tolerance allows for the value moving during the 0.1 s press.
    assertEquals(mana - 3, stats.getCurrentHp(), 0.3f);
    assertFalse(stab.isReady());
    // Cooling down, a second press costs nothing.
    GameHarness.press(Keys.K, 0.1f);
    assertEquals(mana - 3, stats.getCurrentHp(), 0.3f);

    // Short of Speed up's 8 MP the key does nothing; with 8 it casts.
    assertTrue(GameHarness.waitFor(hero::isIdle, 5));
    GameHarness.onGame(() -> {
      stats.setCurrentHp(5);
      return null;
    });
    GameHarness.press(Keys.L, 0.1f);
    // 5 is short of 8, so Speed up stays ready and nothing is taken.
    assertTrue(speedUp.isReady());
    assertEquals(5, stats.getCurrentHp(), 0.3f);
    GameHarness.onGame(() -> {
      stats.setCurrentHp(8);
      return null;
    });
    GameHarness.press(Keys.L, 0.1f);
    assertFalse(speedUp.isReady());
    // Exactly 8 is enough, and the cast leaves 8 - 8 = 0.
    assertEquals(0, stats.getCurrentHp(), 0.3f);
  }
}
