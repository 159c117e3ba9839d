/*
 * On a click, passes the stored ConstellationInstance to the screen player's activateMedal. It
 * then refreshes the details and redraws the list with refreshList(false, 0) so both show the
 * change, and plays the button sound.
 */
package app.settings.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.core.SoundPlayer;
import app.constellation.ConstellationInstance;

class SellConfirmListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	final LoadoutScreen outer;
	final ConstellationInstance item;

	SellConfirmListener (LoadoutScreen outer, ConstellationInstance item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public void clicked (InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		outer.player.activateMedal(item);
		outer.refreshDetails();
		outer.refreshList(false, 0);
		SoundPlayer.playButton();
	}
}
