package game.arena;

import app.core.GameAssets;
import app.effect.HpBar;
import app.entity.Creature;

import c.a.a.i.a.b.b_2;
import c.a.a.i.a.b.c_2;
import c.a.a.i.a.e_2;

public class BossHealthBar extends e_2 {
	private com.badlogic.gdx.graphics.g2d.p atlas;
	private HpBar healthBar;
	private c_2 nameLabel;
	private Creature boss;
	private float refreshTimer;

	/**
	 * Hidden until a boss is set.
	 */
	public BossHealthBar() {
		f(250, 40);
		c(false);
		atlas = GameAssets.getInstance().loadAtlas("ui.pack");
		b(new b_2(atlas.b("bosshpframe")));
		healthBar = new HpBar(atlas.b("bosshpbar"), 0.0f, 1.0f, true);
		healthBar.setRatio(1.0f);
		healthBar.d(12, 8);
		b(healthBar);
		c_2.a_2 labelStyle = new c_2.a_2(GameAssets.getInstance().getFont24(), c.a.a.e.b_2.c);
		nameLabel = new c_2("", labelStyle);
		b(nameLabel);
	}

	public void setBoss(Creature boss) {
		this.boss = boss;
		nameLabel.a(boss.getName());
		// Centres the name horizontally inside the 250-wide frame at height 18.
		nameLabel.d((M() - nameLabel.t()) / 2, 18);
		c(true);
	}

	@Override
	public void b(float parentAlpha) {
		super.b(parentAlpha);
		if (boss == null) {
			return;
		} else if (boss.isActive()) {
			boss = null;
			c(false);
			return;
		}
		refreshTimer += parentAlpha;
		// Health ratio refreshes at most every 0.3 time units, using the parent alpha argument as
		// time.
		if (refreshTimer > 0.3f) {
			refreshTimer = 0;
			healthBar.setRatio(boss.getStats().getHealth() / boss.getStats().getMaxHealth());
		}
	}

}
