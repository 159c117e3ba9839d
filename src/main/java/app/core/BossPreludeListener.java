/*
 * When the non-looping boss prelude track completes, starts the looping boss theme and stores it
 * in SoundPlayer.bossMusic.
 */
package app.core;

final class BossPreludeListener implements com.badlogic.gdx.audio.Music.OnCompletionListener {

	@Override
	public void onCompletion(com.badlogic.gdx.audio.Music music) {
		SoundPlayer.bossMusic =
			SoundPlayer.playMusic("sound/bgm_boss1.mp3", true);
	}

}
