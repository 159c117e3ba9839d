package app.core;

import app.effect.ActorAction;
import c.a.a.i.a.f;

class DragResetListener extends ActorAction
{
   DragResetListener(MainMenuScreen owner, c.a.a.i.a.b_2 actor)
   {
      super(actor);
      this.owner = owner;
   }

   final MainMenuScreen owner;

   /**
    * After the parent handles the event, the continue list, back button and label are updated and
    * the screen is marked not busy.
    */
   public void b(f event, float x, float y)
   {
      super.b(event, x, y);
      this.owner.continueList.T();
      this.owner.busy = false;
      this.owner.backButton.T();
      this.owner.backLabel.T();
   }
}
