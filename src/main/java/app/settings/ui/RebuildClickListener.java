/*
 * Click handler that runs the ActorAction base click handling and then calls confirmEmbed on the
 * GemEmbedScreen it was built with.
 */
package app.settings.ui;

import app.effect.ActorAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class RebuildClickListener
extends ActorAction {
    final GemEmbedScreen screen;

    RebuildClickListener(GemEmbedScreen screen, Actor actor) {
        super(actor);
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        this.screen.confirmEmbed();
    }
}
