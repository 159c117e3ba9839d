/*
 * Switches the shared EquipmentPanel to equipment mode, plays the button sound, then calls
 * refreshDetail; the mode is assigned before refreshDetail is called, and the base b is not
 * invoked.
 */
package app.settings.ui;

import app.core.SoundPlayer;
import app.effect.ActorAction;

class EquipmentButtonListener extends ActorAction {
    final EquipmentPanel outer;

    EquipmentButtonListener(EquipmentPanel panel, com.badlogic.gdx.scenes.scene2d.Actor target) {
        super(target);
        this.outer = panel;
    }

    @Override
    public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
        outer.mode = EquipmentPanel.PanelMode.EQUIPMENT;
        SoundPlayer.playButton();

        outer.refreshDetail();
    }

}
