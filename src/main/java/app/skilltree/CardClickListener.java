/*
 * Click handler for one entry in RankScreen's ranking list. The index stored at construction is
 * read at click time to fetch the entry from battle.rankings, which is cast to CardData and handed
 * to startBattle.
 */
package app.skilltree;

import app.effect.ActorAction;

class CardClickListener extends ActorAction {
  final RankScreen battle;
  final int index;

  CardClickListener(final RankScreen battle, final com.badlogic.gdx.scenes.scene2d.Actor target, final int index) {
    super(target);
    this.battle = battle;
    this.index = index;
  }

  @Override
  public void onClicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
    super.onClicked(event, x, y);
    battle.startBattle((CardData) battle.rankings.get(index));
  }
}
