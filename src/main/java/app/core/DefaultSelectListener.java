package app.core;

import c.a.a.i.a.f;
import c.a.a.i.a.h;

// selects the default menu item on the first touch or key input
class DefaultSelectListener extends h
{
   final MainMenuScreen owner;

   DefaultSelectListener(MainMenuScreen mainMenuScreen)
   {
      owner = mainMenuScreen;
   }

   /**
    * Touch down with no item selected picks the default before normal handling.
    */
   public boolean a(f actor, float x, float y, int pointer, int button)
   {
      if (owner.selectedIndex == -1)
         owner.selectDefaultItem();

      return super.a(actor, x, y, pointer, button);
   }

   public boolean b( f actor, int pointer)
   {
      if (owner.selectedIndex == -1)
         owner.selectDefaultItem();

      // Routes to the parent's two-argument a, not b.
      return super.a(actor, pointer);
   }
}
