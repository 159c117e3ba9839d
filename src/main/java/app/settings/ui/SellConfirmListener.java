package app.settings.ui;

import c.a.a.i.a.f;
import app.core.SoundPlayer;
import app.constellation.ConstellationInstance;

/**
 * Sells the given constellation and then refreshes both the detail pane and the list in the
 * loadout screen.
 */
class SellConfirmListener extends c.a.a.i.a.c.f {
	final LoadoutScreen outer;
	final ConstellationInstance item;

	SellConfirmListener (LoadoutScreen outer, ConstellationInstance item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public void b (f event, float x, float y) {
		super.b(event, x, y);
		outer.state.sellConstellation(item);
		outer.refreshDetails();
		outer.refreshList(false, 0);
		SoundPlayer.playButton();
	}
}
