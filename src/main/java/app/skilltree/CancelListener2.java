package app.skilltree;

import app.effect.ActorAction;

/**
 * Click handler for the dialog's no button; forwards the click to the dialog's callback as a
 * cancellation.
 */
class CancelListener2 extends ActorAction {
  final ConfirmDialog dialog;

  CancelListener2(final ConfirmDialog dialog, final c.a.a.i.a.b_2 target) {
    super(target);
    this.dialog = dialog;
  }

  @Override
  public void onClicked(final c.a.a.i.a.f event, final float x, final float y) {
    dialog.listener.onCancel();
  }
}
