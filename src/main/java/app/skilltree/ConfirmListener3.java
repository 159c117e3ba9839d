/*
 * Click handler for the dialog's confirm button: it calls the callback's onConfirm directly and,
 * unlike the RankScreen listeners, skips super.onClicked.
 */
package app.skilltree;

import app.effect.ActorAction;

class ConfirmListener3 extends ActorAction {
  final ConfirmDialog dialog;

  ConfirmListener3(final ConfirmDialog dialog, final com.badlogic.gdx.scenes.scene2d.Actor target) {
    super(target);
    this.dialog = dialog;
  }

  @Override
  public void onClicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
    dialog.listener.onConfirm();
  }
}
