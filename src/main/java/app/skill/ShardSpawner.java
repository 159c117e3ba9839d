/*
 * Adds magic orbs at a fixed point in the blast's world. A count above five gives count / 3 orbs,
 * each built with 3.0; otherwise a single orb is built with the count itself.
 */
package app.skill;

import game.arena.MagicOrb;

class ShardSpawner implements Runnable {
	final int count;

	final float x;

	final float y;

	final SacrificeBlast owner;

	ShardSpawner(SacrificeBlast blast, int count, float x, float y) {
		this.owner = blast;
		this.count = count;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		if (count > 5) {
			// Integer division: count 7 gives 2 orbs, count 9 gives 3, while count 4 takes the
			// other branch.
			for (int i = 0; i < count / 3; i++) {
				MagicOrb s = new MagicOrb(owner.getWorld(), x, y, 3.0f);
				owner.getWorld().addEntity(s);
			}
		} else {
			MagicOrb s = new MagicOrb(owner.getWorld(), x, y, count);
			owner.getWorld().addEntity(s);
		}
	}
}
