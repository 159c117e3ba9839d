/*
 * Click listener bound to one fixed slot index; each click runs the standard ClickListener
 * handling, then asks the SettingsPanel to select that slot.
 */
package app.skilltree;

class SlotSelectListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
   final SettingsPanel panel;
   final int slotIndex;

   SlotSelectListener(SettingsPanel panel, int slotIndex) {
      this.panel = panel;
      this.slotIndex = slotIndex;
   }

   @Override
   public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
      super.clicked(event, x, y);
      this.panel.selectSlot(this.slotIndex);
   }
}
