package app.skilltree;

import app.effect.ActorAction;

class ToggleListener extends ActorAction {
  final RankScreen battle;

  ToggleListener(final RankScreen battle, final c.a.a.i.a.b_2 target) {
    super(target);
    this.battle = battle;
  }

  @Override
  public void onClicked(final c.a.a.i.a.f event, final float x, final float y) {
    super.onClicked(event, x, y);
    // Selection is cleared and the panel hidden before the list is reloaded in the new order.
    battle.clearSelection();
    battle.sortByScore = !battle.sortByScore;
    battle.rootPanel.c(false);
    battle.queryTopRanks();
  }
}
