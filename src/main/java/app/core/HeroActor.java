/*
 * Draws the player's hero on a scene2d stage through one Humanoid sprite. Each draw call ticks the
 * sprite, renders its current frame centred horizontally on the actor, and steps the animation
 * once 0.12 seconds have built up. Hair, equipment, breathing scale and the mirror flag are all
 * forwarded to the same sprite, and the alias methods route to those forwards.
 */
package app.core;

import app.entity.Humanoid;
import app.equipment.EquipmentInstance;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

/**
 * 舞台角色演员，负责渲染玩家英雄、应用装备样式以及镜像效果。
 */
public class HeroActor extends Actor {
	private Humanoid heroSprite = new Humanoid("hero.sprite", "hero.png");
	private float elapsed;

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		float dt = com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		heroSprite.tick();
		heroSprite.drawFrame(batch, com.badlogic.gdx.graphics.Color.WHITE, getX() + getWidth() / 2.0f, getY(), 0, heroSprite.getFrame());
		elapsed += dt;
		// The timer resets to zero rather than subtracting 0.12, so leftover time is dropped. At
		// 60 fps (about 0.0167 s per frame), seven frames reach only 0.117 s, so the frame
		// advances on every eighth draw.
		if (elapsed >= 0.12f) {
			elapsed = 0;
			heroSprite.nextFrame();
		}
	}
	
	
	public void equipParts(String hair, ArrayList<EquipmentInstance> list) {
		heroSprite.setHairStyle(hair);
		heroSprite.applyEquipment(list);
	}
	
	@Override
	public void setScale(float scale) {
		// Super is never called, so the actor's own scale stays unchanged; the value only sets the
		// sprite's breathing scale.
		heroSprite.setBreathScale(scale);
	}

    /**
     * 设置是否启用镜像效果。
     */
    public void setMirrored(boolean mirrored) {
        // The mirror flag is passed straight on as the sprite's sword-effect setting.
        heroSprite.setSwordEffects(mirrored);
    }

    // The names other callers use.
    public void d(boolean mirrored) {
        setMirrored(mirrored);
    }

    public void setEquipment(String hair, ArrayList<EquipmentInstance> list) {
        equipParts(hair, list);
    }

    public void setAppearance(String hair, ArrayList<EquipmentInstance> list) {
        equipParts(hair, list);
    }
}
