/*
 * Click handler that clears the selection, flips RankScreen's orderByScore flag, hides mainPanel,
 * and asks for the top ranks again in the new order.
 */
package app.skilltree;

import app.effect.ActorAction;

class ToggleListener extends ActorAction {
  final RankScreen battle;

  ToggleListener(final RankScreen battle, final com.badlogic.gdx.scenes.scene2d.Actor target) {
    super(target);
    this.battle = battle;
  }

  @Override
  public void onClicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
    super.onClicked(event, x, y);
    battle.clearSelection();
    battle.orderByScore = !battle.orderByScore;
    battle.mainPanel.setVisible(false);
    battle.queryTopRanks();
  }
}
