/*
 * Deferred task that selects the first rank entry, index 0, on RankScreen when run.
 */
package app.skilltree;

class ResetRunnable implements Runnable {
  final RankScreen battle;

  ResetRunnable(final RankScreen battle) {
    this.battle = battle;
  }

  @Override
  public void run() {
    battle.onRankSelected(0);
  }
}
