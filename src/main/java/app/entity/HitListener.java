package app.entity;

import game.arena.BattleEntity;

/**
 * Callback for an incoming hit with amount, kind and time.
 */
public interface HitListener {
	void onHit(BattleEntity attacker, int type, DamageType damage, float time);
}
