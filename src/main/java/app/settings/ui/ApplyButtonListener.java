/*
 * After the inherited b handling on its actor runs, calls apply on the settings screen, which
 * commits the pending option values and hides the Apply prompt.
 */
package app.settings.ui;

import app.effect.ActorAction;

/**
 * A listener which responds to the 'Apply' prompt.
 */
class ApplyButtonListener extends ActorAction {

    final SettingsScreen screen;

    ApplyButtonListener(SettingsScreen option, com.badlogic.gdx.scenes.scene2d.Actor actor) {
        super(actor);
        this.screen = option;
    }

    @Override
    public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
        super.b(event, x, y);
        screen.apply();
    }
}
