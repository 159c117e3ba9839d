/*
 * Static entry point for all game audio, with every sound and track loaded through GameAssets and
 * gated by PlayerData's soundOn and musicOn flags. One-shot effects go through playSound. A few
 * effects are throttled by comparing System.currentTimeMillis against their own last-played
 * timestamp. Each background track has its own static field, and its play method returns early if
 * that track is already playing. Otherwise it calls stopAllMusic before starting the new track
 * through playMusic or startMusic. The boss prelude is started without looping and with a
 * BossPreludeListener, which chains it into the looping boss theme when it ends.
 */
package app.core;

import com.badlogic.gdx.math.MathUtils;

public class SoundPlayer {

	/**
	 * Minimum gap in milliseconds between two superhurt1 plays; the other cooldown fields work the
	 * same way for their own sounds.
	 */
	private static int superHurt1Cooldown = 200;

	/**
	 * Time in milliseconds of the last accepted play; it starts at 0, so the first call always
	 * passes the cooldown check.
	 */
	private static long lastSuperHurt1Time;

	private static int superHurt2Cooldown = 200;

	private static long lastSuperHurt2Time;

	private static int hurt1Cooldown = 200;

	private static long lastHurt1Time;

	private static int hurt2Cooldown = 200;

	private static long lastHurt2Time;

	private static int magicHitCooldown = 200;

	private static long lastMagicHitTime;

	private static int footCooldown = 300;

	private static long lastFootTime;

	private static int dialogCooldown = 550;

	private static long lastDialogTime;

	/**
	 * Each background-track field holds the Music last returned by playMusic or startMusic and may
	 * be null, because those return null when music is off or the track was already playing.
	 */
	private static com.badlogic.gdx.audio.Music locationMusic;

	/**
	 * Package-private so BossPreludeListener can store the boss theme it starts when the prelude
	 * ends.
	 */
	static com.badlogic.gdx.audio.Music bossMusic;

	private static com.badlogic.gdx.audio.Music campsiteMusic;

	private static com.badlogic.gdx.audio.Music arenaMusic;

	private static com.badlogic.gdx.audio.Music bossPreludeMusic;

	private static com.badlogic.gdx.audio.Music titleMusic;

	/** Prevent same location BGM switching */
	private static String locationMusicPath;

	public static void playLevelUp() {
		playSound("sound/levelup.mp3");
	}

	public static void playLocked() {
		playSound("sound/locked.mp3");
	}

	public static void playMagicHit() {
		// don't play within 200ms
		long now = System.currentTimeMillis();
		// The gap must be strictly greater than the cooldown: with the last play at 1000 ms, a
		// call at 1150 ms is dropped and leaves the timestamp alone, so dropped calls don't push
		// the window forward.
		if (now - lastMagicHitTime > magicHitCooldown) {
			lastMagicHitTime = now;
			playSound("sound/magichit.mp3");
		}
	}

	public static void playMeteoriteFly() {
		playSound("sound/meteoritefly.mp3");
	}

	public static void playHurt4() {
		playSound("sound/hurt4.mp3");
	}

	public static void playRedDragon1() {
		playSound("sound/reddragon1.wav");
	}

	public static void playRedDragon2() {
		playSound("sound/reddragon2.wav");
	}

	public static void playRedDragon3() {
		playSound("sound/reddragon3.ogg");
	}

	public static void playSkillEffect1() {
		playSound("sound/skilleffect1.mp3");
	}

	public static void playStab() {
		playSound("sound/stab.mp3");
	}

	public static void playSuperHurt1() {
		// don't play superhurt1 within 200ms
		long now = System.currentTimeMillis();
		if (now - lastSuperHurt1Time > superHurt1Cooldown) {
			lastSuperHurt1Time = now;
			playSound("sound/superhurt1.mp3");
		}
	}

	public static void playSuperHurt2() {
		// don't play superhurt2 within 200ms
		long now = System.currentTimeMillis();
		if (now - lastSuperHurt2Time > superHurt2Cooldown) {
			lastSuperHurt2Time = now;
			playSound("sound/superhurt2.mp3");
		}
	}

	public static void playTeleport() {
		playSound("sound/teleport.mp3");
	}

	public static void playTitleMusic() {
		// Returning while the title track plays keeps repeated calls from restarting it; otherwise
		// every other track is stopped first.
		if (titleMusic != null && titleMusic.isPlaying()) {
			return;
		}
		stopAllMusic();
		titleMusic = playMusic("sound/tittle.mp3", true);
	}

	public static void playUndying() {
		playSound("sound/undying.wav");
	}

	public static void playWood() {
		playSound("sound/wood.mp3");
	}

	/**
	 * Prelude music is stopped here too, so switching tracks during a boss prelude stops it
	 * playing.
	 */
	public static void stopAllMusic() {
		if (bossPreludeMusic != null && bossPreludeMusic.isPlaying()) {
			bossPreludeMusic.stop();
		}
		stopArenaMusic();
		stopBossMusic();
		stopCampsiteMusic();
		stopLocationMusic();
		stopTitleMusic();
	}

	public static void stopArenaMusic() {
		if (arenaMusic != null && arenaMusic.isPlaying()) {
			arenaMusic.stop();
		}
	}

	public static void stopBossMusic() {
		if (bossMusic != null && bossMusic.isPlaying()) {
			bossMusic.stop();
		}
	}

	public static void stopCampsiteMusic() {
		if (campsiteMusic != null && campsiteMusic.isPlaying()) {
			campsiteMusic.stop();
		}
	}

	public static void stopLocationMusic() {
		if (locationMusic != null && locationMusic.isPlaying()) {
			locationMusic.stop();
		}
	}

	public static void stopTitleMusic() {
		if (titleMusic != null && titleMusic.isPlaying()) {
			titleMusic.stop();
		}
	}

	/**
	 * Plays the track only when musicOn is set and the Music returned for the path isn't already
	 * playing, setting looping before play and attaching the listener if one is given; in every
	 * other case it returns null, which callers store in their field.
	 */
	private static com.badlogic.gdx.audio.Music startMusic(String path, boolean loop,
									com.badlogic.gdx.audio.Music.OnCompletionListener listener) {
		if (PlayerData.getInstance().musicOn) {
			com.badlogic.gdx.audio.Music m = GameAssets.getInstance().getMusic(path);
			if (!m.isPlaying()) {
				m.setLooping(loop);
				m.play();
				if (listener != null) {
					m.setOnCompletionListener(listener);
				}
				return m;
			}
		}
		return null;
	}

	public static void playArenaMusic() {
		if (arenaMusic != null && arenaMusic.isPlaying()) {
			return;
		}
		stopAllMusic();
		arenaMusic = playMusic("sound/bgm_arena.mp3", true);
	}

	/**
	 * Skips only when the same path is the location track and it is still playing; a different
	 * path, or the same one after it stopped, stops all music and starts afresh.
	 */
	public static void playLocationMusic(String path) {
		if (locationMusicPath != null && locationMusicPath.equals(path)
			&& locationMusic != null && locationMusic.isPlaying()) {
			return;
		}
		stopAllMusic();
		// The path is recorded even if playMusic returns null, so a later call with it still
		// starts the track because locationMusic isn't playing.
		locationMusicPath = path;
		locationMusic = playMusic(path, true);
	}

	/**
	 * Package-private so BossPreludeListener can start the boss theme; no completion listener is
	 * ever attached here.
	 */
	static com.badlogic.gdx.audio.Music playMusic(String path, boolean loop) {
		return startMusic(path, loop, null);
	}

	public static void playAttack() {
		playSound("sound/attack.mp3");
	}

	/**
	 * Effects are gated only by soundOn here; the cooldowns live in the callers.
	 */
	private static void playSound(String path) {
		if (PlayerData.getInstance().soundOn) {
			GameAssets.getInstance().getSound(path).play();
		}
	}

	public static void playAttack2() {
		playSound("sound/attack2.wav");
	}

	public static void playBladeStorm() {
		playSound("sound/bladestorm.mp3");
	}

	public static void playBodyPierce() {
		playSound("sound/bodypice.mp3");
	}

	public static void playBomb() {
		playSound("sound/bomb.mp3");
	}

	public static void playBonePierce() {
		playSound("sound/bonepice.mp3");
	}

	public static void playBossPrelude() {
		// Returning while either the prelude or the boss theme plays keeps a repeated trigger from
		// restarting the boss sequence.
		if (bossPreludeMusic != null && bossPreludeMusic.isPlaying()) {
			return;
		}
		if (bossMusic != null && bossMusic.isPlaying()) {
			return;
		}

		stopAllMusic();

		// The prelude plays once, without looping, so it can end and let BossPreludeListener
		// switch to the looping boss theme.
		bossPreludeMusic =
			SoundPlayer.startMusic("sound/bgm_boss1_prelude.mp3", false,
				new BossPreludeListener());

	}

	public static void playBossSpike() {
		playSound("sound/bossspike.wav");
	}

	public static void playButton() {
		playSound("sound/button.wav");
	}

	public static void playCampsiteMusic() {
		if (campsiteMusic != null && campsiteMusic.isPlaying()) {
			return;
		}
		stopAllMusic();
		campsiteMusic = playMusic("sound/bgm_campsite.mp3", true);
	}

	public static void playCancel() {
		playSound("sound/cancel.wav");
	}

	public static void playChestOpen() {
		playSound("sound/chestopen.mp3");
	}

	public static void playBrokenGlass() {
		// MathUtils.random(1, 3) includes both ends, so each call picks one of broken1.wav,
		// broken2.wav or broken3.wav.
		playSound("sound/broken" + MathUtils.random(1, 3) + ".wav");
	}

	public static void playComboEffect() {
		playSound("sound/comboeffect.wav");
	}

	public static void playCounter() {
		playSound("sound/counter.wav");
	}

	public static void playDialog() {
		// don't play within 550ms
		long now = System.currentTimeMillis();
		if (now - lastDialogTime > dialogCooldown) {
			lastDialogTime = now;
			playSound("sound/dialog.mp3");
		}
	}

	public static void playDogAttack() {
		playSound("sound/dogattack.wav");
	}

	public static void playDoorOpen() {
		playSound("sound/dooropen.wav");
	}

	// The names BattleStage uses: the room-cleared sound (the door opens) and the menu close.
	public static void playClear() {
		playDoorOpen();
	}

	public static void playClose() {
		playCancel();
	}

	public static void playElectricity() {
		playSound("sound/electricity.mp3");
	}

	public static void playExplosion() {
		playSound("sound/explosion.mp3");
	}

	public static void playFoot() {
		// don't play within 300ms
		long now = System.currentTimeMillis();
		if (now - lastFootTime > footCooldown) {
			lastFootTime = now;
			playSound("sound/foot.mp3");
		}
	}

	public static void playGetGold() {
		playSound("sound/getgold.wav");
	}

	public static void playGhostDisappear() {
		playSound("sound/ghostdisapear.wav");
	}

	public static void playHurt1() {
		// don't play hurt1 within 200ms
		long now = System.currentTimeMillis();
		if (now - lastHurt1Time > hurt1Cooldown) {
			lastHurt1Time = now;
			playSound("sound/hurt1.mp3");
		}
	}

	/**
	 * Hurt1 and hurt2 keep separate timestamps, so playing one never blocks the other.
	 */
	public static void playHurt2() {
		// don't play hurt2 within 200ms
		long now = System.currentTimeMillis();
		if (now - lastHurt2Time > hurt2Cooldown) {
			lastHurt2Time = now;
			playSound("sound/hurt2.mp3");
		}
	}
}
