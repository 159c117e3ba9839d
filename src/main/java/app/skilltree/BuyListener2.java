package app.skilltree;

import app.effect.ActorAction;

/**
 * Action bound to a target actor that applies the panel's settings when triggered.
 */
class BuyListener2 extends ActorAction {
   final SettingsPanel panel;

   BuyListener2(SettingsPanel panel, c.a.a.i.a.b_2 target) {
      super(target);
      this.panel = panel;
   }

   @Override
   public void b(c.a.a.i.a.f event, float x, float y) {
      super.b(event, x, y);
      this.panel.applySettings();
   }
}
