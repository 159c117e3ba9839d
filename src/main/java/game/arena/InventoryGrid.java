package game.arena;

import app.entity.Hero;
import game.buff.BaseBuff;

import c.a.a.i.a.b.b_2;
import c.a.a.i.a.e_2;

import java.util.ArrayList;

public class InventoryGrid extends e_2 {
	private Hero player;
	private float timer;

	public InventoryGrid(Hero player) {
		this.player = player;
	}

	/**
	 * Rebuilds the icon grid every 0.3 time units by clearing and re-adding children.
	 */
	@Override
	public void b(float parentAlpha) {
		super.b(parentAlpha);
		timer += parentAlpha;
		if (timer >= 0.3f) {
			timer = 0;
			ArrayList<BaseBuff> items = player.getStats2().getModifiers();
			X();
			int x = 0, y = 0;
			for (BaseBuff item : items) {
				// Buffs without an icon leave no gap in the grid.
				if (item.getIcon() == null) {
					continue;
				}
				b_2 temp = new b_2(item.getIcon());
				temp.f(28, 28);
				temp.d(x * 31, -y * 31);
				b(temp);
				// Six icons per row, 31 pixels apart, rows grow downward: the seventh icon goes to
				// (0, -31).
				if (x >= 5) {
					x = 0;
					y++;
				} else {
					x++;
				}
			}
		}
	}

}
