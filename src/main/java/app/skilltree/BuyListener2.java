/*
 * Action on a target actor that runs the inherited b handling for each call, then has its
 * SettingsPanel apply settings.
 */
package app.skilltree;

import app.effect.ActorAction;

class BuyListener2 extends ActorAction {
   final SettingsPanel panel;

   BuyListener2(SettingsPanel panel, com.badlogic.gdx.scenes.scene2d.Actor target) {
      super(target);
      this.panel = panel;
   }

   @Override
   public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
      super.b(event, x, y);
      this.panel.applySettings();
   }
}
