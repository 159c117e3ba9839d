package game.arena;

import app.core.GameApp;
import app.core.PlayerData;

/**
 * Default close action for the result dialog.
 */
class SaveAndMenuListener implements ResultDialog.CloseListener {
	SaveAndMenuListener() {}
	/**
	 * Saves progress and exits back to the camp menu.
	 */
	@Override
	public void onClose() {
		PlayerData.getInstance().save();
		GameApp.instance.setScreen(CampsiteStage.initHud());
	}
}
