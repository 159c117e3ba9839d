/*
 * Runs when the settings panel closes: removes the continue list and back controls, clears busy,
 * restores the save time captured at construction, and builds a new main menu if anything changed.
 */
package app.core;

class ResultCallback implements app.skilltree.SettingsPanel.SettingsCloseListener
{
   final MainMenuScreen owner;
   final long time;

   ResultCallback(MainMenuScreen owner, long time)
   {
      this.owner = owner;
      this.time = time;
   }

   public void onClose(boolean settingsChanged, boolean dataChanged)
   {
      this.owner.continueList.remove();
      this.owner.busy = false;
      this.owner.backButton.remove();
      this.owner.backLabel.remove();
      PlayerData.getInstance().saveTime = this.time;
      if(settingsChanged || dataChanged)
         GameApp.instance.a(new MainMenuScreen());
   }
}
