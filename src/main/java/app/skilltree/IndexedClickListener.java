/*
 * Click handler tied to one enemy entry: after the base click handling it asks RankScreen to query
 * that player, using the number fixed when the listener was built.
 */
package app.skilltree;

import app.effect.ActorAction;

class IndexedClickListener extends ActorAction {
  final RankScreen battle;
  final int index;

  /**
   * index is the enemy's account id, passed to queryPlayer.
   */
  IndexedClickListener(final RankScreen battle, final com.badlogic.gdx.scenes.scene2d.Actor target, final int index) {
    super(target);
    this.battle = battle;
    this.index = index;
  }

  @Override
  public void onClicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
    super.onClicked(event, x, y);
    battle.queryPlayer(index);
  }
}
