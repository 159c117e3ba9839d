/*
 * On each click, plays the button sound and asks the campsite screen to show a new RankScreen
 * built with that screen.
 */
package game.arena;

import app.core.SoundPlayer;
import app.skilltree.RankScreen;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class OpenMenuListener extends ClickListener {
    final CampsiteStage screen;

    OpenMenuListener(CampsiteStage screen) {
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float _x, float _y) {
        super.clicked(event, _x, _y);
        SoundPlayer.playButton();
        screen.showScreen(new RankScreen(screen));
    }
}
