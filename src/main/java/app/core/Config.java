/*
 * Holds the static constants the game reads at run time: window sizes, quality, difficulty, start
 * and item ID tables, drop and spawn rates, damage and speed scales, and camera shake and effect
 * tuning. A single private flag, read once from the host when the class loads, picks between two
 * values for spawn chance, shake, fade, tilt, line count, pixel size and bias. When that flag is
 * true it also empties the enemy ID list and sets the slot count to zero.
 */
package app.core;

import app.equipment.EquipmentType;
import app.input.GamepadButton;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.MathUtils;

/**
 * 应用配置项，统一管理图形质量、敌人筛选和调试参数等常量
 *
 */
public class Config {
	/**
	 * Read from GameApp.host while the class initializes, so GameApp's constructor must have
	 * stored the host before any Config field is first touched; otherwise isOver() is called on
	 * null and class initialization fails.
	 */
	private static final boolean debug = GameApp.host.isOver();
	public static boolean cheat = false;
	public static String version = "v0.78";
	/**
	 * Base URL of the rank server (RankScreen, CampsiteStage.login). The game's own server is
	 * the default; -Drank.url=http://127.0.0.1:5575/ points it at the stand-in rank.RankServer.
	 */
	public static String rankUrl = System.getProperty("rank.url", "http://203.0.113.10:5575/");
	public static final int[] widthSteps = {640, 720, 900};
	public static final int[] heightSteps = {600, 648, 810};
	public static int defaultWidth = 1280;
	public static int defaultHeight = 768;
	public static Quality defaultQuality = Quality.MIDDLE;
	public static boolean vsync = true;						// Default: true;
	public static final Difficulty defaultDifficulty = Difficulty.HARD;
	public static final int[] startItems = {12};
	public static final int[] enemyIds = debug ? new int[] {} : new int[] {36, 34};
	public static final int maxSlots = debug ? 0 : 2;
	/**
	 * Eight slot types, with RING listed twice, so a loadout has two ring slots but one of each
	 * other type.
	 */
	public static final EquipmentType[] slotTypes = {EquipmentType.HEAD, EquipmentType.WEAPON, EquipmentType.BOOT, 
		EquipmentType.BODY, EquipmentType.HAND, EquipmentType.NECKLACE, EquipmentType.RING, EquipmentType.RING};
	public static final int[] itemIds = {39, 40, 49, 37, 43, 44, 42, 41, 8, 9, 10, 11, 12, 13, 14, 15, 16, 7};
	/**
	 * RIGHT_1 and LEFT_1 each appear twice in this order, so the array has seven entries but only
	 * five distinct buttons.
	 */
	public static final GamepadButton[] keys = new GamepadButton[] {GamepadButton.B, GamepadButton.X, 
		GamepadButton.Y, GamepadButton.RIGHT_1, GamepadButton.LEFT_1, GamepadButton.RIGHT_1, GamepadButton.LEFT_1};
	public static final float[] dropRates = {0.30f, 0.10f, 0.030f, 0.012f};
	public static final float spawnChance = debug ? 0.15f : 0.33f;	//debug: 0.15, normal: 0.33
	public static final float[] damageScales = {0.5f, 0.65f, 0.85f, 1.0f};
	public static final float[] levelThresholds = {0.5f, 0.85f, 1.8f, 2.9f, 4.0f};
	public static final float[] speedScales = {0.5f, 0.9f, 1.0f};
	public static final Color[] particleTypes = {Color.WHITE, Color.BLUE, Color.CYAN, Color.GOLD, Color.PURPLE};
	/**
	 * The three combo chances add up to exactly 1.0 (0.4 + 0.4 + 0.2).
	 */
	public static final float[] comboChances = {0.4f, 0.4f, 0.2f};
	public static final float shakeX = debug ? 0.1f : 0.3f;	//debug: 0.1, normal: 0.3
	public static final float shakeY = debug ? 0.1f : 0.3f;	//debug: 0.1, normal: 0.3
	public static final float fadeRate = debug ? 0.12f : 0.3f;	//debug: 0.12, normal: 0.3
	public static final float tiltRate = debug ? 0.05f : 0.1f;		//debug: 0.05, normal: 0.1
	public static final int lineCount = debug ? 1 : 3;	// debug: 1, normal: 3
	public static final float pixelSize = debug ? 0.01f : 0.02f;	// debug: 0.01, normal: 0.02
	public static final float bias = debug ? 0.01f : 0.03f;	// debug: 0.01, normal: 0.03
	/**
	 * 生成随机的发型名称。
	 */
	public static final String randomHairName() {
		// MathUtils.random(int, int) includes both ends, so the result ranges from "hair1" through
		// "hair9".
		return "hair" + MathUtils.random(1, 9);
	}
	public static final int[] layout = {3, 200, 0, 0, 300, 200, 500, 0, 5};
}
