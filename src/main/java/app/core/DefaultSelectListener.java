/*
 * Gives the main menu a default selection on its first touch or key input, then passes each event
 * on to InputListener's own handling.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

// selects the default menu item on the first touch or key input
class DefaultSelectListener extends InputListener
{
   final MainMenuScreen owner;

   DefaultSelectListener(MainMenuScreen mainMenuScreen)
   {
      owner = mainMenuScreen;
   }

   public boolean touchDown(InputEvent actor, float x, float y, int pointer, int button)
   {
      // An index of -1 means nothing is selected yet; any other value lets the event pass straight
      // through.
      if (owner.selectedIndex == -1)
         owner.selectDefaultItem();

      return super.touchDown(actor, x, y, pointer, button);
   }

   public boolean keyUp( InputEvent actor, int pointer)
   {
      if (owner.selectedIndex == -1)
         owner.selectDefaultItem();

      return super.keyDown(actor, pointer);
   }
}
