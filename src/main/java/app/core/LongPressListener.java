package app.core;

import c.a.a.i.a.c.f;

class LongPressListener extends f
{
   final MainMenuScreen owner;
   long touchTime;

   LongPressListener(MainMenuScreen owner)
   {
      this.owner = owner;
   }

   public boolean a(c.a.a.i.a.f event, float x, float y, int pointer, int button)
   {
      // Time of the press, compared when the touch is released.
      this.touchTime = System.currentTimeMillis();
      return super.a(event, x, y, pointer, button);
   }

   public void b(c.a.a.i.a.f event, float x, float y, int pointer, int button)
   {
      super.b(event, x, y, pointer, button);
      // Holding longer than 2.8 seconds passes the preferences XML to the host.
      if(System.currentTimeMillis() - this.touchTime > 2800L)
         GameApp.host.a(0, PlayerData.getInstance().dumpPrefsXml());

   }
}
