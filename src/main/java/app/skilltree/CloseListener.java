/*
 * Click handler that runs the base ActorAction click handling first and then closes RankScreen's
 * game through battle.game.close().
 */
package app.skilltree;

import app.effect.ActorAction;

class CloseListener extends ActorAction {
  final RankScreen battle;

  CloseListener(final RankScreen battle, final com.badlogic.gdx.scenes.scene2d.Actor target) {
    super(target);
    this.battle = battle;
  }

  @Override
  public void onClicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
    super.onClicked(event, x, y);
    battle.game.close();
  }
}
