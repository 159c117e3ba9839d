package game.arena;

import app.core.SoundPlayer;
import app.settings.ui.TabbedMenu;
import game.engine.core.scenes.stage.InputEvent;
import game.engine.core.scenes.stage.listeners.ClickListener;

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
