/*
 * Click handler that starts a reward claim only when the host reports availability, more than 30
 * minutes have passed since the stored reward timestamp, and fewer than three claims are counted;
 * CoinReward performs the grant later.
 */
package game.arena;

import app.core.GameApp;
import app.core.PlayerData;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class DailyRewardListener extends ClickListener {
    final CampsiteStage screen;

    DailyRewardListener(CampsiteStage screen) {
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float _x, float _y) {
        super.clicked(event, _x, _y);
        // Captured at click time and handed to CoinReward, which stores it as the new timestamp
        // after the third claim.
        final long startTime = System.currentTimeMillis();
        PlayerData playerData = PlayerData.getInstance();
        long delta = startTime - playerData.rewardTimestamp;
        if (GameApp.host.isAvailable(false)
                && delta > 30 * 60 * 1000L
                && playerData.rewardWatchCount < 3) {
            screen.setBusy(true);
            GameApp.host.schedule(1, new CoinReward(this, playerData, startTime));
        }
    }
}
