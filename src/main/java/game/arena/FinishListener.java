/*
 * Click handler that lets the base action process the click and then asks the arena screen to
 * finish the current wave.
 */
package game.arena;

import app.effect.ActorAction;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class FinishListener extends ActorAction
{
    final ArenaScreen owner;
    
    FinishListener(ArenaScreen owner, Actor actor)
    {
        super(actor);
        this.owner = owner;
    }
    
    @Override
    public void clicked(InputEvent event, float x, float y)
    {
        super.clicked(event, x, y);
        owner.finishWave();
    }
}
