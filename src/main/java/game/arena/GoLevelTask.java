/*
 * Campsite task that opens level 3 the first time the GO_LEVEL guide step is reached and marks it
 * shown, so later runs do nothing.
 */
package game.arena;

import app.core.PlayerData;

class GoLevelTask implements Runnable {
    final CampsiteStage screen;

    GoLevelTask(CampsiteStage screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (!PlayerData.getInstance().isGuideShown(
                PlayerData.GuideStep.GO_LEVEL)) {
            screen.openLevel(3);
            PlayerData.getInstance().markGuideShown(
                    PlayerData.GuideStep.GO_LEVEL);
        }
    }
}
