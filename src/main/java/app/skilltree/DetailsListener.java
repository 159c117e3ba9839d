/*
 * Click listener that runs the standard ClickListener handling on each click, then calls
 * decrementOption on its SettingsPanel.
 */
package app.skilltree;

class DetailsListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
   final SettingsPanel panel;

   DetailsListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
      super.clicked(event, x, y);
      this.panel.decrementOption();
   }
}
