package app.skilltree;

import app.effect.ActorAction;

class CloseListener extends ActorAction {
  final RankScreen battle;

  CloseListener(final RankScreen battle, final c.a.a.i.a.b_2 target) {
    super(target);
    this.battle = battle;
  }

  @Override
  public void onClicked(final c.a.a.i.a.f event, final float x, final float y) {
    // Closes the whole screen through the game.
    super.onClicked(event, x, y);
    battle.game.close();
  }
}
