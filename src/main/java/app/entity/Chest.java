/*
 * Breaks as a Monster on the OBJECT faction: spawnSparks plays a wood or glass sound by chest
 * type, bumps achievement slot 4, and only on a MapScreen stage rolls for coin and orb drops. It
 * then shatters into one BloodSplatter per idle animation frame, each launched from a random point
 * on the chest.
 */
package app.entity;

import app.core.PlayerData;
import app.core.SoundPlayer;
import app.dungeon.map.ChestDrop;
import app.dungeon.map.ChestType;

import game.arena.BattleStage;
import game.arena.BloodPickup;
import game.arena.BloodSplatter;
import game.arena.GoldCoinPickup;
import game.arena.MagicOrb;
import game.arena.MapScreen;

import com.badlogic.gdx.math.MathUtils;

/**
 * 宝箱需要以某种形式放在场景上
 *
 *
 */
public class Chest extends Monster {
	private ChestType chestType;
	private int dropLevel;

	private float facingAngle;
	private float shakeStrength;
	private long lastHitTime;

	public Chest(BattleStage world, ChestDrop drop) {
		this(world, drop.type, drop.amount, drop.offsetX, drop.offsetY, drop.chance);
	}

	/**
	 * prop scales the chestType weight passed to Monster and also goes to advanceAnim; the name is
	 * "WoodChest" only for WoodChest and "China" for every other type.
	 */
	public Chest(BattleStage world, ChestType chestType, int dropLevel, float x, float y, float prop) {
		super(new Attributes(0, chestType.maxCount), world, chestType.spritePath, chestType.imagePath, x, y, prop * chestType.weight, true);
		this.onResume(2);
		this.advanceAnim(prop);
		this.dropLevel = dropLevel;
		this.chestType = chestType;
		side = Creature.Faction.OBJECT;
		this.setVisible(false);
		setName(chestType == ChestType.WoodChest ? "WoodChest" : "China");
	}

	@Override
	public void spawnSparks() {
		PlayerData data = PlayerData.getInstance();
		data.setAchievementProgress(4, data.getAchievementProgress(4) + 1);

		// 石头与木头有区别的喔
		if (chestType == ChestType.WoodChest) {
			SoundPlayer.playWood();
		} else {
			SoundPlayer.playBrokenGlass();
		}

		if (getWorld() instanceof MapScreen) {
			MapScreen mapScreen = (MapScreen) getWorld();
			mapScreen.toWorldX(dropLevel);
			// 有几率掉钱
			if (MathUtils.random(1f) <= 0.2f) {
				GoldCoinPickup coin = new GoldCoinPickup(getWorld(), getX(), getY());
				getWorld().addEntity(coin);
			}
			// Rolls are independent, so one break can give a coin and both orb batches; each batch
			// holds 2 to 5 pickups, as random(int, int) includes both ends.
			if (MathUtils.random(1f) <= 0.15f) {
				int amount = MathUtils.random(2, 5);
				for (int i = 0; i < amount; i++) {
					BloodPickup orb = new BloodPickup(getWorld(), getX(), getY());
					getWorld().addEntity(orb);
				}
			}
			if (MathUtils.random(1f) <= 0.15f) {
				int amount = MathUtils.random(2, 5);
				for (int i = 0; i < amount; i++) {
					MagicOrb orb = new MagicOrb(getWorld(), getX(), getY());
					getWorld().addEntity(orb);
				}
			}
		}

		com.badlogic.gdx.graphics.g2d.TextureRegion[] arr = getAnimator().getIdleFrames();
		for (int i = 0; i < arr.length; i++) {
			float radius;
			float angle;

			// 最近被击中时沿受击方向飞散, 否则随机方向
			long period = System.currentTimeMillis() - lastHitTime;
			// Within 500 ms of lastHitTime the spread stays within π/4 of facingAngle and the
			// radius is shakeStrength / 3 plus 0 to 5, capped at 40: shakeStrength 90 gives 30 to
			// 35, 150 gives 40.
			if (period < 500) {
				radius = shakeStrength / 3.0f + MathUtils.random(5);
				if (radius > 40.0f) {
					radius = 40.0f;
				}
				angle = facingAngle - (float) Math.PI / 4.0f + MathUtils.random((float) Math.PI / 2.0f);
			} else {
				radius = 10 + MathUtils.random(10);
				angle = MathUtils.random((float) Math.PI * 2.0f);
			}

			// Offsets span [-r, r) across and [0, 2r) up, r being getRadius().
			float spawnX = -this.getRadius() + MathUtils.random((this.getRadius() * 2.0f));
			float spawnY = MathUtils.random((this.getRadius() * 2.0f));
			BloodSplatter splatter = new BloodSplatter(getWorld(), getX() + spawnX, getY() + spawnY, arr[i],
					getAnimHeight(), getColorValue(), BloodSplatter.BloodColor.NONE);
			splatter.launch(MathUtils.cos(angle) * radius, MathUtils.sin(angle) * radius, MathUtils.random(arr[i].getRegionWidth()),
					MathUtils.random(arr[i].getRegionHeight()));
			splatter.startWobble(radius);
			getWorld().addEffect(splatter);
		}
	}
}
