package app.core;

/**
 * Attached to the boss prelude. When the prelude completes, this starts the looping boss theme.
 */
final class BossPreludeListener implements c.a.a.b.a_2.a_3 {

	@Override
	public void a(c.a.a.b.a_2 music) {
		SoundPlayer.bossMusic =
			SoundPlayer.playMusic("sound/bgm_boss1.mp3", true);
	}

}
