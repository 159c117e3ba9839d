package app.skilltree;

import app.effect.ActorAction;

class ToggleOptionListener extends ActorAction {
  final RankScreen battle;

  ToggleOptionListener(final RankScreen battle, final c.a.a.i.a.b_2 target) {
    super(target);
    this.battle = battle;
  }

  @Override
  public void onClicked(final c.a.a.i.a.f event, final float x, final float y) {
    super.onClicked(event, x, y);
    // The old detail panel is dropped so the reselected rank can rebuild it.
    battle.showSkills = !battle.showSkills;
    if (battle.oldDetailPanel != null) {
      battle.oldDetailPanel.x();
      battle.oldDetailPanel.T();
      battle.oldDetailPanel = null;
    }
    battle.onRankSelected(battle.selectedIndex);
  }
}
