/*
 * Settings-screen callback that saves the settings store and then refreshes the campsite HUD each
 * time onRefresh fires.
 */
package app.settings.ui;

class SetupSaveCallback implements SettingsScreen.SetupCallback {

	final TabbedMenu outer;

	SetupSaveCallback(TabbedMenu menu) {
		this.outer = menu;
	}

	@Override
	public void onRefresh() {
		// 保存设置, 然后刷新HUD.
		outer.game.getSettingsStore().save();
		outer.game.refreshHud();
	}

}
