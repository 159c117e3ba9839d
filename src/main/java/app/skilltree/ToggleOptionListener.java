/*
 * Click handler that flips equipDisplay, drops any open item detail panel, and then redraws the
 * entry last selected on RankScreen.
 */
package app.skilltree;

import app.effect.ActorAction;

class ToggleOptionListener extends ActorAction {
  final RankScreen battle;

  ToggleOptionListener(final RankScreen battle, final com.badlogic.gdx.scenes.scene2d.Actor target) {
    super(target);
    this.battle = battle;
  }

  @Override
  public void onClicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
    super.onClicked(event, x, y);
    battle.equipDisplay = !battle.equipDisplay;
    // The detail panel belongs to the previous view, so it is cleared, removed and nulled before
    // redrawing; CardHoverListener builds a fresh one on the next touch.
    if (battle.oldDetailPanel != null) {
      battle.oldDetailPanel.clear();
      battle.oldDetailPanel.remove();
      battle.oldDetailPanel = null;
    }
    battle.onRankSelected(battle.lastSelected);
  }
}
