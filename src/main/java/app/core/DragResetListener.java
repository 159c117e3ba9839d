/*
 * After ActorAction's own b handling, removes the menu's continue list, back button and back label
 * and clears the menu's busy flag.
 */
package app.core;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class DragResetListener extends ActorAction
{
   DragResetListener(MainMenuScreen owner, com.badlogic.gdx.scenes.scene2d.Actor actor)
   {
      super(actor);
      this.owner = owner;
   }

   final MainMenuScreen owner;

   public void b(InputEvent event, float x, float y)
   {
      super.b(event, x, y);
      this.owner.continueList.remove();
      this.owner.busy = false;
      this.owner.backButton.remove();
      this.owner.backLabel.remove();
   }
}
