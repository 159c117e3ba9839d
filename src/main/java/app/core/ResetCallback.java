/*
 * Closes the gamepad dialog on either answer; cancelling also sets the static Input.enabled flag
 * to false.
 */
package app.core;

import app.input.Input;

class ResetCallback implements app.skilltree.ConfirmDialog.DialogCallback
{
   final MainMenuScreen owner;

   ResetCallback(MainMenuScreen owner)
   {
      this.owner = owner;
   }

   public void onConfirm()
   {
      this.owner.gamepadDialog.remove();
   }

   public void onCancel()
   {
      Input.enabled = false;
      this.owner.gamepadDialog.remove();
   }
}
