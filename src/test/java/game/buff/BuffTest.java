/*
 * Drives an arena hero through casting skill 7 with K, checking that the CRAZY skill modifier adds
 * 0.2 to both getDamage and getAttackSpeed, that a second cast while it lasts replaces it rather
 * than adding another, and that both values return to their baselines when it lapses. Game state
 * is touched only inside GameHarness.onGame.
 */
package game.buff;

import static org.junit.jupiter.api.Assertions.*;

import app.GameHarness;
import app.entity.Hero;
import app.entity.Hero2;
import app.skill.Skill;
import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.Test;

/** The buff of Speed up (skill 7, level 1: +0.2 run and attack speed for 5 s). */
class BuffTest {
  @Test
  void speedUpRaisesBothSpeedsWithoutStackingAndWearsOffAfterItsDuration() {
    Hero hero = app.CampSteps.toArena().getPlayer();
    Hero2 stats = hero.getStats2();
    GameHarness.onGame(() -> {
      stats.learnSkill(7, true);
      return null;
    });
    Skill speedUp = hero.getSkillEffects().get(0);
    float run = stats.getDamage();
    float attack = stats.getAttackSpeed();

    GameHarness.press(Keys.K, 0.1f);
    assertTrue(GameHarness.waitFor(() -> stats.findModifier(BuffType.CRAZY, BaseBuff.BuffSource.SKILL) != null, 2));
    assertEquals(run + 0.2f, stats.getDamage(), 1e-4);
    assertEquals(attack + 0.2f, stats.getAttackSpeed(), 1e-4);

    // Cast again while it lasts (a refreshed cooldown, as the magic refresh buff gives): the buff
    // is renewed, not doubled.
    BaseBuff first = stats.findModifier(BuffType.CRAZY, BaseBuff.BuffSource.SKILL);
    assertTrue(GameHarness.waitFor(hero::isIdle, 2));
    // The second cast needs an idle hero and a full charge, so cooldown cannot hold it back.
    GameHarness.onGame(() -> {
      speedUp.setCharge(speedUp.getChargeMax());
      stats.setCurrentHp(stats.getMaxHp());
      return null;
    });
    GameHarness.press(Keys.K, 0.1f);
    // A different modifier object marks the renewal; the time is taken here so the lapse is
    // measured from it.
    assertTrue(GameHarness.waitFor(() -> stats.findModifier(BuffType.CRAZY, BaseBuff.BuffSource.SKILL) != first, 2));
    long renewed = System.currentTimeMillis();
    assertEquals(1, stats.getModifiers().stream().filter(b -> b.getType() == BuffType.CRAZY).count());
    assertEquals(run + 0.2f, stats.getDamage(), 1e-4);

    assertTrue(GameHarness.waitFor(() -> stats.findModifier(BuffType.CRAZY, BaseBuff.BuffSource.SKILL) == null, 7));
    // Over 4500 ms after renewal shows the duration restarted at the second cast instead of
    // running on from the first.
    assertTrue(System.currentTimeMillis() - renewed > 4500);
    assertEquals(run, stats.getDamage(), 1e-4);
    assertEquals(attack, stats.getAttackSpeed(), 1e-4);
  }
}
