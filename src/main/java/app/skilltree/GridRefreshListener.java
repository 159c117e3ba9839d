/*
 * Click listener that runs the standard ClickListener handling on each click, then calls
 * incrementOption on its SettingsPanel.
 */
package app.skilltree;

class GridRefreshListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
   final SettingsPanel panel;

   GridRefreshListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
      super.clicked(event, x, y);
      this.panel.incrementOption();
   }
}
