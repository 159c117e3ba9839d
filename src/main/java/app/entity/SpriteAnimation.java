package app.entity;

import app.core.SpriteSheet;
import c.a.a.e.b_2;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.graphics.g2d.q;

/**
 * Thin wrapper over one SpriteSheet; frame accessors map onto its sequence and frame fields.
 */
public class SpriteAnimation {
	private float scale = 1.f;
	private boolean visible = true;
	private SpriteSheet sheet;

	public SpriteAnimation(String sprite, String atlas) {
		sheet = new SpriteSheet(sprite, atlas);
	}

	public int getFrameTotal() {
		return sheet.getSequence();
	}

	public void setScale(float s) {
		this.scale = 1.f * s;
	}

	/**
	 * The batch color is restored after drawing, so the tint applies to this frame only.
	 */
	public void drawFrame(a_2 batch, b_2 color, float x, float y, int frameTotal, int f) {
		b_2 tmp = batch.m();
		batch.a(color);
		sheet.setSequence(frameTotal);
		sheet.setFrame(f);
		sheet.draw(batch, x, y, scale);
		batch.a(tmp);
	}

	public void setVisible(boolean v) {
		this.visible = v;
	}

	public q[] getFrameRegions(int f) {
		return sheet.getFrameRegions(f, 0);
	}

	public int getFrameIndex() {
		return sheet.getFrame();
	}

	/**
	 * Sets the sheet's sequence, not the frame.
	 */
	public void setFrameIndex(int i) {
		sheet.setSequence(i);
	}

	public int getLastFrame() {
		return sheet.getFrameTotal();
	}

	public void setLastFrame(int i) {
		sheet.setFrame(i);
	}

	public q[] getIdleFrames() {
		return getFrameRegions(16);
	}

	public void tick() {

	}

	public int getCurrentFrame() {
		return sheet.getFrame();
	}

	public String getSpriteName() {
		return sheet.getPath();
	}

	public int getPlayMode() {
		return sheet.getFrameIndex();
	}

	public float getScale() {
		return scale;
	}

	public String getAtlasPath() {
		return sheet.getName();
	}

	public boolean isLastFrame() {
		// True on the final frame of the current sequence.
		return getFrameIndex() == getLastFrame() - 1;
	}

	public boolean isMidFrame() {
		return getFrameIndex() == getLastFrame() / 2 + 1;
	}

	public boolean isVisible() {
		return visible;
	}

	public void restart() {
		sheet.nextFrame();
	}
}
