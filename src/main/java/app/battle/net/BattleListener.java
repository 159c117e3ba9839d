/*
 * Callback contract for battle events, with one method per kind of event. Each method takes the
 * values that event carries, such as facing, velocity, time, skill id, damage, cooldown, progress,
 * flags, or a buff type with a name.
 */
package app.battle.net;

import game.buff.BuffType;
import app.entity.Creature.Facing;
import app.entity.DamageType;

/**
 * Receives battle events.
 */
public interface BattleListener {

	void onBattleStart();

	void onMoveTo(Facing direction, float velocity, float time);

	void onTick(int timeToWait);

	void onSpawn(int skillId, DamageType target);

	void onDamage(int delay, float damage);

	void onProgress(float floatFromNet, int damageFromNet);

	void onUpdate(int cooldown, float progress);

	void onFlag(int flag1, boolean flag2, boolean flag3, float f);

	void onPlayEffect(BuffType effect, String name, float x, float value);

	void onMoveAndFace(Facing direction, float velocity, boolean action, float time, float facing);

	void onMoveTogether(Facing direction, Facing direction2, float time, float facing);

	void onEffectAt(int duration, Facing direction, float facing, float velocity);

}
