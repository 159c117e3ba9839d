package app.settings.ui;

import app.effect.ActorAction;
import c.a.a.i.a.Actor;
import c.a.a.i.a.InputEvent;

/**
 * On click, runs the base action first and then sells the gem on the screen.
 */
class RefreshClickListener
extends ActorAction {
    final GemEmbedScreen screen;

    RefreshClickListener(GemEmbedScreen screen, Actor actor) {
        super(actor);
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        this.screen.sellGem();
    }
}
