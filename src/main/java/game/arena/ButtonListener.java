/*
 * Click listener that opens the campsite screen's popup when a press on its actor is released.
 */
package game.arena;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ButtonListener extends ClickListener {
    final CampsiteStage screen;

    ButtonListener(CampsiteStage screen) {
        this.screen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float _x, float _y, int pointer, int button) {
        return super.touchDown(event, _x, _y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float _x, float _y, int pointer, int button) {
        super.touchUp(event, _x, _y, pointer, button);
        // Runs for every release of a press that ClickListener accepted, even if the pointer left
        // the actor, unlike clicked().
        screen.showPopup();
    }
}
