/*
 * Grants one reward claim when the host invokes this callback. It makes several independent random
 * item rolls, pays out coins and advances the claim counter that DailyRewardListener checks, then
 * saves. Every grant is reported to the campsite screen's event log, and the int argument is not
 * used.
 */
package game.arena;

import app.core.IntCallback;
import app.core.PlayerData;
import app.core.TextDb;
import ui.reward.RewardType;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.gem.GemRegistry;
import app.gem.GemSlot;

import com.badlogic.gdx.math.MathUtils;

class CoinReward implements IntCallback {
    final DailyRewardListener owner;
    final PlayerData playerData;
    final long startTime;

    CoinReward(DailyRewardListener owner, PlayerData playerData, long startTime) {
        this.owner = owner;
        this.playerData = playerData;
        this.startTime = startTime;
    }

    @Override
    public void call(int ret) {
        float EGG_GEM = 0.33f;
        // Each roll is independent, so one claim can yield any combination of the four items;
        // MathUtils.random(1.0f) returns a value in [0, 1), so each chance equals its constant,
        // e.g. 0.33 here.
        if (MathUtils.random(1.0f) < EGG_GEM) {
            int gem = 0;
            // Redraws until a nonzero id comes back, so id 0 is never granted.
            while (gem == 0) {
                gem = GemRegistry.randomGemId();
            }
            GemSlot slot = GemRegistry.createGem(gem);
            playerData.addGem(slot);
            owner.screen.logEvent(RewardType.GET_GEM, gem, slot.getTemplate().getName());
        }
        float ANGEL_GEM = 0.12f;
        if (MathUtils.random(1.0f) < ANGEL_GEM) {
            GemSlot slot = GemRegistry.createGem(16);
            playerData.addGem(slot);
            owner.screen.logEvent(RewardType.GET_GEM, 16, slot.getTemplate().getName());
        }
        float TICKET = 0.10f;
        if (MathUtils.random(1.0f) < TICKET) {
            EquipmentInstance equip = EquipmentRegistry.createEquipment(69);
            playerData.addBackpackEquipment(equip);
            owner.screen.logEvent(RewardType.GET_EQUIPMENT, 69, equip.getTemplate().getLabel());
        }
        float LETTER = 0.85f;
        if (MathUtils.random(1.0f) < LETTER) {
            EquipmentInstance equip = EquipmentRegistry.createEquipment(70);
            playerData.addBackpackEquipment(equip);
            owner.screen.logEvent(RewardType.GET_EQUIPMENT, 70, equip.getTemplate().getLabel());
        }
        // Reward coins.
        int coin = MathUtils.random(40, 100);
        // MathUtils.random(40, 100) includes both bounds, so a claim pays 40 to 100 coins.
        playerData.setGold(playerData.getGold() + coin);
        String msg = TextDb.getText("COINS");
        owner.screen.logEvent(RewardType.MESSAGE, 0, msg + " +" + coin);

        // Update reward count.
        playerData.rewardWatchCount++;
        // Example: with the counter at 2, this claim makes it 3, so it resets to 0 and the
        // timestamp becomes the click time, which blocks DailyRewardListener for the next 30
        // minutes.
        if (playerData.rewardWatchCount >= 3) {
            // Reward limit reached, reset the count and remember the time.
            playerData.rewardWatchCount = 0;
            playerData.rewardTimestamp = startTime;
            owner.screen.timerLabel.clearActions();
        }

        playerData.save();
    }
}
