package app.skilltree;

import app.effect.ActorAction;

/**
 * Click handler for the dialog's yes button; forwards the click to the dialog's callback as a
 * confirmation.
 */
class ConfirmListener3 extends ActorAction {
  final ConfirmDialog dialog;

  ConfirmListener3(final ConfirmDialog dialog, final c.a.a.i.a.b_2 target) {
    super(target);
    this.dialog = dialog;
  }

  @Override
  public void onClicked(final c.a.a.i.a.f event, final float x, final float y) {
    dialog.listener.onConfirm();
  }
}
