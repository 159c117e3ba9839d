/*
 * When the result dialog calls back, sets MapScreen.noRevive and revives the hero with full
 * health, full hp and a hit stun of 36. It then resets the battle, clears the dialog and reloads
 * the map.
 */
package game.arena;

import app.entity.Hero2;

class RestartListener implements ResultDialog.ResultCallback {
	final MapScreen screen;

	RestartListener(MapScreen o) {
		screen = o;
	}

	@Override
	public void onResult() {
		MapScreen.noRevive = true;
		screen.hero.resetDying();
		Hero2 player = screen.hero.getStats2();
		player.setHealth(player.getMaxHealth());
		player.setCurrentHp(player.getMaxHp());
		screen.hero.setHitStun(36, true);
		screen.resetBattle();
		screen.resultDialog = null;
		screen.reloadMap();
	}
}
