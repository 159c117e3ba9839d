/*
 * Click handler that runs the ActorAction base click handling and then has its GemEmbedScreen
 * reorder gems through sortGems.
 */
package app.settings.ui;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class ViewClickListener
extends ActorAction {
    final GemEmbedScreen screen;

    ViewClickListener(GemEmbedScreen screen, Actor actor) {
        super(actor);
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        this.screen.sortGems();
    }
}
