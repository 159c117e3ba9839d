/*
 * Replays an effect by calling spawnSkill on own unit through owner.peer, with the buff type, name
 * and two floats stored at construction.
 */
package app.battle.net;

import game.buff.BuffType;

class PlayRunnable implements Runnable {
	final BuffType effect;

	final String name;

	final float x;

	final float y;

	final ArenaMatch owner;

	PlayRunnable(ArenaMatch match, BuffType effect2, String name, float x, float y) {
		this.owner = match;
		this.effect = effect2;
		this.name = name;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		owner.peer.spawnSkill(owner.ownUnit, effect, name, x, y);
	}
}
