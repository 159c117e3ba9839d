package app.settings.ui;

import app.core.SoundPlayer;
import app.effect.ActorAction;

class RoleButtonListener extends ActorAction {
    final EquipmentPanel outer;

    /**
     * The target is the button this listener acts on.
     */
    RoleButtonListener(EquipmentPanel panel, c.a.a.i.a.b_2 target) {
        super(target);
        this.outer = panel;
    }

    @Override
    public void b(c.a.a.i.a.f event, float x, float y) {
        // The mode is set first, because refreshDetail redraws according to it.
        outer.mode = EquipmentPanel.PanelMode.ROLE;
        SoundPlayer.playButton();

        outer.refreshDetail();
    }
}
