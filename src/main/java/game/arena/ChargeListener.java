/*
 * Touch-release handler that grows the stored touch-pad scale in steps of 0.1 while it is below
 * 0.5, and shows the stage's controls after each growth.
 */
package game.arena;

import app.core.PlayerData;
import app.effect.ActorAction;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * 操纵板动作侦听器
 */
class ChargeListener extends ActorAction
{
    final CampsiteStage owner;
    
    final PlayerData player;
    
    ChargeListener(CampsiteStage owner, Actor actor, PlayerData player)
    {
        super(actor);
        this.owner = owner;
        this.player = player;
    }
    
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button)
    {
        super.touchUp(event, x, y, pointer, button);
        // Example: a scale of 0.3 becomes 0.4, is saved and the controls are shown; at 0.5 or more
        // a release changes nothing.
        float padding = player.touchPadScale;
        if(padding < 0.5f)
        {
            padding += 0.1f;
            player.touchPadScale = padding;
            owner.setControlsVisible(true);
        }
    }
}
