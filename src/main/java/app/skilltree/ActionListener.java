/*
 * Click handler bound to a RankScreen actor: after the base ActorAction click handling, it clears
 * the current selection while a challenge panel is open, and otherwise loads records for the
 * currently selected id.
 */
package app.skilltree;

import app.effect.ActorAction;

class ActionListener extends ActorAction {
  final RankScreen battle;

  ActionListener(final RankScreen battle, final com.badlogic.gdx.scenes.scene2d.Actor target) {
    super(target);
    this.battle = battle;
  }

  @Override
  public void onClicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
    super.onClicked(event, x, y);
    if (battle.challengePanel != null) {
      battle.clearSelection();
    } else {
      battle.queryRecords(battle.selectedId);
    }
  }
}
