/*
 * Handles the new-game dialog: confirming resets player data and passes a new StoryScreen to
 * GameApp.instance.a, and cancelling closes the dialog and clears busy.
 */
package app.core;

class MenuCallback implements app.skilltree.ConfirmDialog.DialogCallback
{
   final MainMenuScreen owner;

   MenuCallback(MainMenuScreen owner)
   {
      this.owner = owner;
   }

   public void onConfirm()
   {
      this.owner.newGameDialog.remove();
      PlayerData.getInstance().reset();
      GameApp.instance.a(new StoryScreen());
   }

   public void onCancel()
   {
      this.owner.newGameDialog.remove();
      this.owner.busy = false;
   }
}
