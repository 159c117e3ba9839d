/*
 * Click handler for the dialog's cancel button: it forwards straight to the dialog's onCancel
 * callback and, unlike the RankScreen listeners, skips super.onClicked.
 */
package app.skilltree;

import app.effect.ActorAction;

class CancelListener2 extends ActorAction {
  final ConfirmDialog dialog;

  CancelListener2(final ConfirmDialog dialog, final com.badlogic.gdx.scenes.scene2d.Actor target) {
    super(target);
    this.dialog = dialog;
  }

  @Override
  public void onClicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
    dialog.listener.onCancel();
  }
}
