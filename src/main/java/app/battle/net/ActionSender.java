/*
 * Holds the action states a packet sender records as its hero's last reported action.
 */
package app.battle.net;

public interface ActionSender
{	
	public static enum ActionState {
		NONE,
		STAND,
		RUN,
		ATTACK,
		FIRE_SKILL,
		BY_ATTACK,
		BY_HEAL,
		COUNTER_ATK
	}
}
