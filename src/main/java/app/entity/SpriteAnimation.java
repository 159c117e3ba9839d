/*
 * Wraps an app.core.SpriteAnimation sheet, adding a draw scale and a visibility flag, and forwards
 * frame queries and changes to the sheet. The setters write these sheet fields: setFrameIndex
 * writes the sequence and setLastFrame writes the frame. The getters read these fields:
 * getFrameTotal reads the sequence and getLastFrame reads the sheet's frame total.
 */
package app.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpriteAnimation {
	private float scale = 1.f;
	private boolean visible = true;
	private app.core.SpriteAnimation sheet;

	public SpriteAnimation(String sprite, String atlas) {
		sheet = new app.core.SpriteAnimation(sprite, atlas);
	}

	public int getFrameTotal() {
		return sheet.getSequence();
	}

	public void setScale(float s) {
		this.scale = 1.f * s;
	}

	/**
	 * Leaves the sheet on the given sequence and frame. Callers that draw extra frames must
	 * restore those two values afterwards. The batch colour is copied before tinting and put back
	 * after the draw. The visibility flag is not checked here.
	 */
	public void drawFrame(Batch batch, Color color, float x, float y, int frameTotal, int f) {
		Color tmp = new Color(batch.getColor());
		batch.setColor(color);
		sheet.setSequence(frameTotal);
		sheet.setFrame(f);
		sheet.draw(batch, x, y, scale);
		batch.setColor(tmp);
	}

	public void setVisible(boolean v) {
		this.visible = v;
	}

	public TextureRegion[] getFrameRegions(int f) {
		return sheet.getFrameRegions(f, 0);
	}

	public int getFrameIndex() {
		return sheet.getFrame();
	}

	public void setFrameIndex(int i) {
		sheet.setSequence(i);
	}

	public int getLastFrame() {
		return sheet.getFrameTotal();
	}

	public void setLastFrame(int i) {
		sheet.setFrame(i);
	}

	public TextureRegion[] getIdleFrames() {
		return getFrameRegions(16);
	}

	public void tick() {

	}

	public int getCurrentFrame() {
		return sheet.getFrame();
	}

	public String getSpriteName() {
		return sheet.getName();
	}

	public int getPlayMode() {
		return sheet.getFrameIndex();
	}

	public float getScale() {
		return scale;
	}

	public String getAtlasPath() {
		return sheet.getPath();
	}

	/**
	 * Example: a frame total of 8 makes frame 7 the last one.
	 */
	public boolean isLastFrame() {
		return getFrameIndex() == getLastFrame() - 1;
	}

	/**
	 * Example: a frame total of 8 gives 8 / 2 + 1 = 5 by integer division.
	 */
	public boolean isMidFrame() {
		return getFrameIndex() == getLastFrame() / 2 + 1;
	}

	public boolean isVisible() {
		return visible;
	}

	public void restart() {
		sheet.nextFrame();
	}

	// The names other callers use.
	public int getFrame() {
		return getCurrentFrame();
	}

	public void nextFrame() {
		restart();
	}

	public void setBreathScale(float s) {
		setScale(s);
	}

	public boolean isAtKeyFrame() {
		return isMidFrame();
	}

	public boolean isFinished() {
		return isLastFrame();
	}
}
