/*
 * Deferred task that, when run, starts a battle against the stored card and then clears
 * RankScreen's selection, in that order.
 */
package app.skilltree;

class CardRunnable implements Runnable {
  final RankScreen battle;
  final CardData card;

  CardRunnable(final RankScreen battle, final CardData card) {
    this.battle = battle;
    this.card = card;
  }

  @Override
  public void run() {
    battle.startBattle(card);
    battle.clearSelection();
  }
}
