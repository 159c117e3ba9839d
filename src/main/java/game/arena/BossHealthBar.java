/*
 * A 250 by 40 HUD group that shows a boss's name over a health bar inside a frame taken from the
 * UI atlas. It stays hidden until setBoss or setTarget supplies a creature. It then refreshes the
 * fill ratio as act runs and hides itself once the stage has removed the boss.
 */
package game.arena;

import app.core.GameAssets;
import app.effect.HpBar;
import app.entity.Creature;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BossHealthBar extends Group {
	private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
	private HpBar healthBar;
	private Label nameLabel;
	private Creature boss;
	private float refreshTimer;

	public BossHealthBar() {
		setSize(250, 40);
		setVisible(false);
		atlas = GameAssets.getInstance().loadAtlas("ui.pack");
		addActor(new Image(atlas.findRegion("bosshpframe")));
		healthBar = new HpBar(atlas.findRegion("bosshpbar"), 0.0f, 1.0f, true);
		healthBar.setRatio(1.0f);
		healthBar.d(12, 8);
		addActor(healthBar);
		Label.LabelStyle labelStyle = new Label.LabelStyle(GameAssets.getInstance().getFont24(), com.badlogic.gdx.graphics.Color.WHITE);
		nameLabel = new Label("", labelStyle);
		addActor(nameLabel);
	}

	public void setBoss(Creature boss) {
		this.boss = boss;
		nameLabel.setText(boss.getName());
		// The label is centred using its preferred width, so this has to come after setText.
		nameLabel.setPosition((getWidth() - nameLabel.getPrefWidth()) / 2, 18);
		setVisible(true);
	}

	@Override
	public void act(float parentAlpha) {
		super.act(parentAlpha);
		if (boss == null) {
			return;
		} else if (boss.isActive()) {
			boss = null;
			setVisible(false);
			return;
		}
		// act's argument is summed as elapsed time, so the ratio is recomputed about three times
		// per second.
		refreshTimer += parentAlpha;
		if (refreshTimer > 0.3f) {
			refreshTimer = 0;
			healthBar.setRatio(boss.getStats().getHealth() / boss.getStats().getMaxHealth());
		}
	}


	public void setTarget(Creature boss) {
		setBoss(boss);
	}
}
