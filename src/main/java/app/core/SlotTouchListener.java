/*
 * Serves one numbered menu slot: a press marks that slot pressed on the menu, and every release
 * runs the menu's handleAction for it before ClickListener updates its own state.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SlotTouchListener extends ClickListener
{
   final MainMenuScreen owner;
   final int slot;

   SlotTouchListener(MainMenuScreen owner, int slot)
   {
      this.owner = owner;
      this.slot = slot;
   }

   public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button)
   {
      this.owner.setSlotPressed(this.slot, true);
      return super.touchDown(event, x, y, pointer, button);
   }

   public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button)
   {
      this.owner.handleAction(this.slot);
      super.touchUp(event, x, y, pointer, button);
   }
}
