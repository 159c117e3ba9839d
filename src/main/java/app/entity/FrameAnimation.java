/*
 * Cuts a region of the "ui.pack" atlas into equal-width frames laid out side by side and plays
 * them as a flip-book. play(duration) arms the playback, and each draw call moves the timers on by
 * the delta it is given and draws the current frame. Playback stops when a non-looping pass wraps
 * or when the total time passes the duration.
 */
package app.entity;

import app.core.GameAssets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;

public class FrameAnimation {
	private float duration;
	private float frameTimer; 
	private float elapsed;
	private int frameIndex;
	private boolean playing;
	private float frameDuration = 0.06F;
	private TextureRegion[] frames;
	private boolean looping;
	private int frameCount;
	private int frameWidth, frameHeight;
		
	public FrameAnimation(String atlasRegion, int column, boolean looping) {
		this.frameCount = column;
		this.looping = looping;
		
		TextureRegion region = GameAssets.getInstance().getAtlas("ui.pack").findRegion(atlasRegion);
		frames = new TextureRegion[frameCount];
		// Integer division: a region 250 wide cut into 4 columns gives 62-pixel frames, leaving
		// the last 2 pixels unused.
		frameWidth = region.getRegionWidth() / column;
		frameHeight = region.getRegionHeight();
		for (int i = 0; i < frameCount; i++){
			frames[i] = new TextureRegion(region, i * frameWidth, 0, frameWidth, frameHeight);
		}
	}
	
	public void setFrameDuration(float duration) {
		this.frameDuration = duration;
	}

	public void draw(Batch batch, float x, float y, float delta, float scale) {
		if (!playing) {
			return;
		}

		elapsed += delta;
		frameTimer += delta;
		if (frameTimer >= frameDuration) {
			// The timer goes back to zero rather than keeping the overshoot, so a long frame delta
			// moves the animation on by at most one frame.
			frameTimer = 0;
			++frameIndex;
			if (frameIndex >= frameCount) {
				frameIndex = 0;
				if (!looping) {
					playing = false;
					return;
				}
			}
		}
		
		// This cap also ends looping animations, so play's duration limits every playback.
		if(elapsed > duration){
			playing = false;
			return;
		}

		// Centres the frame on x and draws it frameHeight plus 110 × scale above y.
		batch.draw(frames[frameIndex], x - frameWidth / 2, y + frameHeight + 110F * scale);
	}

	/**
	 * frameIndex is left as it was, so a replay continues from the frame last shown.
	 */
	public void play(float duration) {
		this.duration = duration;
		elapsed = 0;
		frameTimer = 0;
		playing = true;
	}
}
