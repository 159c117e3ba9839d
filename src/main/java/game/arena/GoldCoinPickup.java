/*
 * A non-magnetic coin drop that expires after 12 seconds; once landed it flies to a touching
 * player hero without any button press, adds one gold and plays the gold sound.
 */
package game.arena;

import com.badlogic.gdx.Gdx;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.SpriteAnimation;

import com.badlogic.gdx.graphics.g2d.Batch;

public class GoldCoinPickup extends Pickup {

    private SpriteAnimation coinSprite;
    private float timer;

    public GoldCoinPickup(BattleStage game, float x, float y) {
        super(game, false, 12, x, y);
        coinSprite = new SpriteAnimation("goldcoin.sprite", "goldcoin.png");
    }

    @Override
    void drawIcon(Batch batch, float x, float y) {
        coinSprite.draw(batch, x, y, 0.6f);
    }

    @Override
    public boolean getAvailability() {
        return false;
    }

    @Override
    public void update() {
        super.update();
        timer += Gdx.graphics.getDeltaTime();
        // Advances the coin animation by one frame per 0.1 seconds of accumulated frame time.
        if (timer > 0.1f) {
            timer = 0.0f;
            coinSprite.tick();
        }
    }

    @Override
    void applyEffects() {
        PlayerData playerData = PlayerData.getInstance();
        playerData.setGold(playerData.getGold() + 1);
        SoundPlayer.playGetGold();
    }
}
