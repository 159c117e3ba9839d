package app.core;

import app.entity.Humanoid;
import app.equipment.EquipmentInstance;

import c.a.a.i.a.b_2;

import java.util.ArrayList;

/**
 * 舞台角色演员，负责渲染玩家英雄、应用装备样式以及镜像效果。
 */
public class HeroActor extends b_2 {
	private Humanoid heroSprite = new Humanoid("hero.sprite", "hero.png");
	private float elapsed;

	@Override
	public void a(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
		super.a(batch, parentAlpha);
		float dt = c.a.a.f_2.b.d();
		heroSprite.tick();
		// Drawn centred horizontally on the actor, with the frame chosen before the timer below
		// advances it.
		heroSprite.drawFrame(batch, c.a.a.e.b_2.c, N() + M() / 2.0f, O(), 0, heroSprite.getFrame());
		elapsed += dt;
		// Frames advance every 0.12 seconds; the timer resets to zero, so any time over the
		// threshold is dropped.
		if (elapsed >= 0.12f) {
			elapsed = 0;
			heroSprite.nextFrame();
		}
	}
	
	
	/**
	 * Hair is set before equipment is applied.
	 */
	public void equipParts(String hair, ArrayList<EquipmentInstance> list) {
		heroSprite.setHairStyle(hair);
		heroSprite.applyEquipment(list);
	}
	
	@Override
	public void f(float scale) {
		heroSprite.setBreathScale(scale);
	}

    /**
     * 设置是否启用镜像效果。
     */
    public void setMirrored(boolean mirrored) {
        heroSprite.setSwordEffects(mirrored);
    }
}
