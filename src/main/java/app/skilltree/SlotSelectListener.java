package app.skilltree;

/**
 * Routes a click to the panel's slot selection with the fixed index.
 */
class SlotSelectListener extends c.a.a.i.a.c.f {
   final SettingsPanel panel;
   final int slotIndex;

   SlotSelectListener(SettingsPanel panel, int slotIndex) {
      this.panel = panel;
      this.slotIndex = slotIndex;
   }

   @Override
   public void b(c.a.a.i.a.f event, float x, float y) {
      super.b(event, x, y);
      this.panel.selectSlot(this.slotIndex);
   }
}
