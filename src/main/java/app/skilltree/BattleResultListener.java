/*
 * Books the outcome of an arena fight started from RankScreen. The player's rank score is
 * adjusted, the screen's score is refreshed, the result is tracked, and two records are uploaded:
 * one from the attacker's side and one from the defender's side. The action name and the attack
 * and defense bonuses are fixed when the listener is built.
 */
package app.skilltree;

import app.core.PlayerData;
import game.arena.ArenaScene;

class BattleResultListener implements ArenaScene.ResultListener {
  final RankScreen battle;
  final int attacker;
  final String actionName;
  final int attackBonus;
  final int defenseBonus;

  BattleResultListener(final RankScreen battle, final int attacker, final String actionName, final int attackBonus, final int defenseBonus) {
    this.battle = battle;
    this.attacker = attacker;
    this.actionName = actionName;
    this.attackBonus = attackBonus;
    this.defenseBonus = defenseBonus;
  }

  @Override
  public void onVictory(final int change) {
    PlayerData.getInstance().rankScore += change;
    battle.updateScore();
    battle.trackBattleStart("win");
    battle.uploadRecord(attacker, battle.selectedId, actionName, "initiative;win", attackBonus, change);
    // The defender's record swaps the two ids and uses the player's rankName as its name. It
    // always carries a change of 0.
    battle.uploadRecord(battle.selectedId, attacker, PlayerData.getInstance().rankName, "passive;lose", defenseBonus, 0);
  }

  @Override
  public void onDefeat(final int change) {
    final PlayerData pd = PlayerData.getInstance();
    pd.rankScore -= change;
    // Clamps the score so a loss never leaves it negative: 10 - 25 gives 0 rather than -15. The
    // uploaded change stays 25.
    if (pd.rankScore < 0) {
      pd.rankScore = 0;
    }
    battle.updateScore();
    battle.trackBattleStart("lose");
    battle.uploadRecord(attacker, battle.selectedId, actionName, "initiative;lose", attackBonus, change);
    battle.uploadRecord(battle.selectedId, attacker, PlayerData.getInstance().rankName, "passive;win", defenseBonus, 0);
  }
}
