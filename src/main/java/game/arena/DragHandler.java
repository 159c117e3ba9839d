/*
 * Reacts to drags on an actor in the campsite stage by lowering the player's touch pad offset in
 * small steps down to a floor, and makes the stage's NPC visible whenever the offset changes.
 */
package game.arena;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.core.PlayerData;
import app.effect.ActorAction;

class DragHandler extends ActorAction {
    final CampsiteStage screen;
    final PlayerData game;

    DragHandler(CampsiteStage screen, Actor actor, PlayerData game) {
        super(actor);
        this.screen = screen;
        this.game = game;
    }

    @Override
    public void drag(InputEvent event, float fromX, float fromY, int pointer, int button) {
        // The base drag behaviour runs before the offset is adjusted.
        super.drag(event, fromX, fromY, pointer, button);

        // lower the touch pad offset step by step down to its minimum
        if (game.touchPadOffset > -.05F) {
            // Each drag subtracts 0.01 until the value is no longer above -0.05; starting from 0,
            // it takes about five drags to reach the floor.
            game.touchPadOffset -= .01F;
            screen.setNpcVisible(true);
        }
    }
}
