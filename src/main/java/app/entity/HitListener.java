/*
 * Callback for a hit with attacker, int value, damage type and time.
 */
package app.entity;

import game.arena.PhysicsEntity;

public interface HitListener {
	void onHit(PhysicsEntity attacker, int type, DamageType damage, float time);
}
