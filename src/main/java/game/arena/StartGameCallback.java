/*
 * Result callback that revives the hero: it restores health and hp to their maxima and sets a hit
 * stun, then resumes the battle and refreshes the HUD.
 */
package game.arena;

import app.entity.Hero2;

/**
 * 恢复英雄满血并继续战斗
 */
class StartGameCallback implements ResultDialog.ResultCallback
{
    final ArenaScreen owner;
    
    StartGameCallback(ArenaScreen owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onResult()
    {
        owner.adBlocked = true;
        owner.hero.hasWeapon();
        Hero2 stats = owner.hero.getHeroStats();
        stats.setHealth(stats.getMaxHealth());
        stats.setCurrentHp(stats.getMaxHp());
        owner.hero.setHitStun(36, true);
        owner.resumeBattle();
        owner.refreshHud();
    }
}
