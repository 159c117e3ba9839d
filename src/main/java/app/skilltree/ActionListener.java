package app.skilltree;

import app.effect.ActorAction;

class ActionListener extends ActorAction {
  final RankScreen battle;

  ActionListener(final RankScreen battle, final c.a.a.i.a.b_2 target) {
    super(target);
    this.battle = battle;
  }

  @Override
  public void onClicked(final c.a.a.i.a.f event, final float x, final float y) {
    super.onClicked(event, x, y);
    // Acts as a toggle: closes the open challenge panel, else loads the selected player's records.
    if (battle.challengePanel != null) {
      battle.clearSelection();
    } else {
      battle.queryRecords(battle.selectedId);
    }
  }
}
