/*
 * Switches the shared EquipmentPanel to role mode, plays the button sound, then calls
 * refreshDetail; the mode is assigned before refreshDetail is called, and the base b is not
 * invoked.
 */
package app.settings.ui;

import app.core.SoundPlayer;
import app.effect.ActorAction;

class RoleButtonListener extends ActorAction {
    final EquipmentPanel outer;

    RoleButtonListener(EquipmentPanel panel, com.badlogic.gdx.scenes.scene2d.Actor target) {
        super(target);
        this.outer = panel;
    }

    @Override
    public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
        outer.mode = EquipmentPanel.PanelMode.ROLE;
        SoundPlayer.playButton();

        outer.refreshDetail();
    }
}
