/*
 * On each click, plays the button sound and asks the campsite screen to show a new TabbedMenu
 * built with that screen.
 */
package game.arena;

import app.core.SoundPlayer;
import app.settings.ui.TabbedMenu;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class OpenPanelListener extends ClickListener {
    final CampsiteStage screen;

    OpenPanelListener(CampsiteStage screen) {
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float _x, float _y) {
        super.clicked(event, _x, _y);
        SoundPlayer.playButton();
        screen.showScreen(new TabbedMenu(screen));
    }
}
