package app.skilltree;

/**
 * Click handler that steps the panel's current option down by one.
 */
class DetailsListener extends c.a.a.i.a.c.f {
   final SettingsPanel panel;

   DetailsListener(SettingsPanel panel) {
      this.panel = panel;
   }

   @Override
   public void b(c.a.a.i.a.f event, float x, float y) {
      super.b(event, x, y);
      this.panel.decrementOption();
   }
}
