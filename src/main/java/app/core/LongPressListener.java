/*
 * Times how long a press is held; on a release more than 2.8 seconds after the press, it passes 0
 * and the player data dumped as preferences XML to GameApp.host.a.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LongPressListener extends ClickListener
{
   final MainMenuScreen owner;
   long touchTime;

   LongPressListener(MainMenuScreen owner)
   {
      this.owner = owner;
   }

   public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button)
   {
      this.touchTime = System.currentTimeMillis();
      return super.touchDown(event, x, y, pointer, button);
   }

   public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button)
   {
      super.touchUp(event, x, y, pointer, button);
      // Measured from press to release in milliseconds; a hold of 2800 or less does nothing.
      if(System.currentTimeMillis() - this.touchTime > 2800L)
         GameApp.host.a(0, PlayerData.getInstance().dumpPrefsXml());

   }
}
