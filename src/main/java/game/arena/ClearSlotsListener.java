/*
 * Touch-release handler holding eight slot labels of a campsite stage; on release it strips each
 * label's actions and listeners and then detaches it from its parent, so all eight disappear
 * together.
 */
package game.arena;

import app.effect.ActorAction;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

class ClearSlotsListener extends ActorAction
{
    final CampsiteStage owner;
    
    final Label slotOne;
    
    final Label slotTwo;
    
    final Label slotThree;
    
    final Label slotFour;
    
    final Label slotFive;
    
    final Label slotSix;
    
    final Label slotSeven;
    
    final Label slotEight;
    
    /**
     * All eight labels must be non-null, because touchUp calls methods on each of them without any
     * check.
     */
    ClearSlotsListener(CampsiteStage owner,
            Actor actor,
            Label slotOne,
            Label slotTwo,
            Label slotThree,
            Label slotFour,
            Label slotFive,
            Label slotSix,
            Label slotSeven,
            Label slotEight)
    {
        super(actor);
        this.owner = owner;
        this.slotOne = slotOne;
        this.slotTwo = slotTwo;
        this.slotThree = slotThree;
        this.slotFour = slotFour;
        this.slotFive = slotFive;
        this.slotSix = slotSix;
        this.slotSeven = slotSeven;
        this.slotEight = slotEight;
    }
    
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button)
    {
        // The base action handles the release first, before any label is torn down.
        super.touchUp(event, x, y, pointer, button);
        slotOne.clear();
        slotTwo.clear();
        slotThree.clear();
        slotFour.clear();
        slotFive.clear();
        slotSix.clear();
        slotSeven.clear();
        slotSeven.clear();
        slotEight.clear();
        // Clearing only drops actions and listeners; removing takes the labels off the stage.
        slotOne.remove();
        slotTwo.remove();
        slotThree.remove();
        slotFour.remove();
        slotFive.remove();
        slotSix.remove();
        slotSeven.remove();
        // The fields still reference the labels after removal, so a later release clears and
        // removes them again; in scene2d, removing an actor that has no parent does nothing.
        slotEight.remove();
    }
}
