/*
 * Dialog callback in which both answers do the same thing: either one closes RankScreen's game.
 */
package app.skilltree;

class DialogCloseHandler implements ConfirmDialog.DialogCallback {
  final RankScreen battle;

  DialogCloseHandler(final RankScreen battle) {
    this.battle = battle;
  }

  @Override
  public void onConfirm() {
    battle.game.close();
  }

  @Override
  public void onCancel() {
    battle.game.close();
  }
}
