/*
 * Shows the hero's modifier icons as a grid, rebuilt from scratch whenever the summed act
 * arguments reach 0.3.
 */
package game.arena;

import app.entity.Hero;
import game.buff.BaseBuff;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

public class InventoryGrid extends Group {
	private Hero player;
	private float timer;

	public InventoryGrid(Hero player) {
		this.player = player;
	}

	@Override
	public void act(float parentAlpha) {
		super.act(parentAlpha);
		timer += parentAlpha;
		if (timer >= 0.3f) {
			timer = 0;
			ArrayList<BaseBuff> items = player.getStats2().getModifiers();
			clearChildren();
			int x = 0, y = 0;
			for (BaseBuff item : items) {
				if (item.getIcon() == null) {
					continue;
				}
				Image temp = new Image(item.getIcon());
				temp.setSize(28, 28);
				// Icons are 28 pixels on a 31-pixel pitch, six per row, with rows going downward,
				// so the seventh lands at (0, -31). Modifiers without an icon take no cell.
				temp.setPosition(x * 31, -y * 31);
				addActor(temp);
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
