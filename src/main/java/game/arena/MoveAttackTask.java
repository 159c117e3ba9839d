/*
 * Campsite task that freezes the hero, gives it a SelfState(2) behavior and marks the
 * MOVE_AND_ATTACK guide step shown, with no check against repeats.
 */
package game.arena;

import app.core.PlayerData;
import app.npc.dialog.SelfState;

class MoveAttackTask implements Runnable {
    final CampsiteStage screen;

    MoveAttackTask(CampsiteStage screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.hero.freeze();
        screen.hero.setBehavior(new SelfState(2));
        PlayerData.getInstance().markGuideShown(
                PlayerData.GuideStep.MOVE_AND_ATTACK);
    }
}
