/*
 * Wraps a libGDX particle effect, plus an optional still frame, placed at a world position on a
 * BattleStage. Each constructor loads the effect from GameAssets, scales it and starts it. On each
 * call, draw maps the world position to screen coordinates, draws the frame centred there, then
 * draws and updates the effect. When the timer is unpaused, draw restarts a completed effect every
 * duration seconds. isFinished is true when the entity is locked, or when the effect is complete
 * while the timer is paused.
 */
package game.arena;

import app.core.Config;
import app.core.GameAssets;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

public class AnimatedEntity {
	private ParticleEffect animation;
	private boolean facingRight;
	private TextureRegion frame;
	private float x;
	private float y;
	private float scale;
	/**
	 * Starts paused, so by default a completed effect stays finished and isFinished turns true
	 * instead of the effect restarting.
	 */
	private boolean timerPaused = true;
	private float timer;
	private float duration;
	private boolean locked;
	private BattleStage level;
	private boolean visible;
	private boolean enabled = true;
	
	public AnimatedEntity(BattleStage level, float x, float y, String path, boolean facingRight) {
		this(level, x, y, path, facingRight, 1.0F);
	}
	
	public AnimatedEntity(BattleStage level, float x, float y, String path, boolean facingRight, float scale) {
		this.facingRight = facingRight;
		this.level = level;
		this.x = x;
		this.y = y;
		this.scale = scale;
		
		animation = GameAssets.getInstance().createParticle(path);
		animation.scaleEffect(scale);
		
		animation.start();
	}
	
	/**
	 * Like the scaled constructor, but before starting it adds yOffset to the first emitter's
	 * upper rotation bound and to the upper angle bounds of each later emitter. sprites.get(0)
	 * needs the effect to have at least one emitter.
	 */
	public AnimatedEntity(BattleStage level, float x, float y, String path, boolean facingRight, float scale, float yOffset) {
		this.facingRight = facingRight;
		this.level = level;
		this.x = x;
		this.y = y;
		this.scale = scale;
		
		animation = GameAssets.getInstance().createParticle(path);
		animation.scaleEffect(scale);
		
		Array<ParticleEmitter> sprites = animation.getEmitters();
		ParticleEmitter sprite = sprites.get(0);
		
		sprite.getRotation().setHigh(sprite.getRotation().getHighMax() + yOffset);
		
		// the remaining emitters shift both ends of their range
		for (int i = 1; i < sprites.size; i++) {
			sprite = sprites.get(i);
			sprite.getAngle().setHighMin(sprite.getAngle().getHighMin() + yOffset);
			sprite.getAngle().setHighMax(sprite.getAngle().getHighMax() + yOffset);
		}
		
		animation.start();
	}
	
	public float getX() {
		return x;
	}
	
	// steps the effect forward in 0.1 second increments
	public void advance(float e) {
		// The cast truncates, so time below a whole 0.1 s step is dropped: e = 0.25 gives count 2
		// and advances only 0.2 s, and any e under 0.1 advances nothing.
		int count = (int) (e * 10);
		for (int i = 0; i < count; i++)
			animation.update(0.1F);
	}
	
	public void draw(Batch batch) {
		// Returning here skips both the drawing and the update that animation.draw performs, so a
		// disabled effect freezes instead of running unseen.
		if(!enabled) return;
		
		// Maps world to screen around the view: x equal to level.getViewWidth() lands at half of
		// Config.defaultWidth, and each world unit less moves the point 30 units left; y works the
		// same against the height.
		float ratio  = Config.defaultWidth / 2 - (level.getViewWidth() - x) * 30;
		float ratio2 = Config.defaultHeight / 2 - (level.getViewHeight() - y) * 30;
		
		if (frame != null) {
			float width = frame.getRegionWidth();
			float height = frame.getRegionHeight();
			// The frame is scaled about its bottom-left origin, so subtracting half the scaled
			// size centres it on the mapped point.
			batch.draw(this.frame, 
					ratio - width * scale / 2.0F,
					ratio2 - height * scale / 2.0F, 0.0F, 0.0F, 
					width, height, scale, scale, 0.0F);
		}
		
		animation.setPosition(ratio, ratio2);
		animation.draw(batch, Gdx.graphics.getDeltaTime());

		// restart a finished effect after the set duration unless the timer is paused
		if (animation.isComplete() && !timerPaused) {
			// The countdown runs only while the effect is complete. With duration left at 0, the
			// effect resets on the first frame it is found complete.
			timer -= Gdx.graphics.getDeltaTime();
			if (timer <= 0.0F) {
				timer = duration;
				animation.reset();
			}
		}
	}
	
	public void setFrame(TextureRegion frame) {
		this.frame = frame;
	}
	
	public void setTimerPaused(boolean timerPaused) {
		this.timerPaused = timerPaused;
	}
	
	public float getY() {
		return y;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void setDuration(float duration) {
		// Also rearms the countdown, so the new duration applies to the very next restart.
		this.duration = duration;
		timer = duration;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	/**
	 * draw never reads this flag; it is only reported here and by isAlwaysVisible.
	 */
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setY(float y) {
		this.y = y;
	}
	
	public boolean isFacingRight() {
		return facingRight;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isFinished() {
		// A locked entity counts as finished whatever state its effect is in.
		return locked || (timerPaused && animation.isComplete());
	}

	// The fifth constructor argument marks effects drawn above the top map layer.
	public boolean drawsOnTop() {
		return facingRight;
	}

	public boolean isAlwaysVisible() {
		return visible;
	}
}
