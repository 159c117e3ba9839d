/*
 * Touch-release handler that flips the player's touch-pad lock flag and writes the new state into
 * a label.
 */
package game.arena;

import app.core.PlayerData;
import app.effect.ActorAction;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * 锁定开关切换侦听器
 */
class LockToggleListener extends ActorAction
{
    final CampsiteStage owner;
    
    final PlayerData player;
    
    final Label label;
    
    LockToggleListener(CampsiteStage owner, Actor actor, PlayerData player, Label label)
    {
        super(actor);
        this.owner = owner;
        this.player = player;
        this.label = label;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button)
    {
        super.touchUp(event, x, y, pointer, button);
        // Only switching the lock on makes the controls visible; switching it off leaves them as
        // they are. Both label texts are eight characters long.
        if(player.touchPadLock)
        {
            player.touchPadLock = false;
            label.setText("LOCK OFF");
        }
        else
        {
            player.touchPadLock = true;
            label.setText("LOCK  ON");
            owner.setControlsVisible(true);
        }
    }
}
