package app.core;

import c.a.a.i.a.c.f;

class SlotTouchListener extends f
{
   final MainMenuScreen owner;
   final int slot;

   SlotTouchListener(MainMenuScreen owner, int slot)
   {
      this.owner = owner;
      this.slot = slot;
   }

   public boolean a(c.a.a.i.a.f event, float x, float y, int pointer, int button)
   {
      // Shows the slot as pressed on touch down; the action runs on release.
      this.owner.setSlotPressed(this.slot, true);
      return super.a(event, x, y, pointer, button);
   }

   public void b(c.a.a.i.a.f event, float x, float y, int pointer, int button)
   {
      this.owner.handleAction(this.slot);
      super.b(event, x, y, pointer, button);
   }
}
