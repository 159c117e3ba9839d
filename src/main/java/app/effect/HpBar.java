package app.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A bar image filled from the left to the share of its value between min and max. With smooth
 * set, the shown fill slides towards a new value instead of jumping.
 */
public class HpBar extends Actor {
  private final TextureRegion region;
  private final TextureRegion part = new TextureRegion();
  private final float min;
  private final float max;
  private boolean smooth;
  private float ratio;
  private float shown;

  public HpBar(TextureRegion region, float min, float max, boolean smooth) {
    this.region = region;
    this.min = min;
    this.max = max;
    this.smooth = smooth;
    setSize(region.getRegionWidth(), region.getRegionHeight());
  }

  /** Sets the value (between min and max). */
  public void k(float value) {
    // Share of the range, clamped to 0..1: min 0, max 50 and value 20 give 0.4; an empty or
    // reversed range gives 0.
    ratio = max > min ? MathUtils.clamp((value - min) / (max - min), 0f, 1f) : 0f;
    // A smooth bar leaves shown alone, and act moves it towards ratio.
    if (!smooth) shown = ratio;
  }

  public void setRatio(float value) {
    k(value);
  }

  /** setPosition under the short name its callers use (d(boolean) above hides Actor's). */
  public void d(float x, float y) {
    setPosition(x, y);
  }

  /** Sets whether the fill slides to a new value. */
  public void d(boolean smooth) {
    this.smooth = smooth;
    if (!smooth) shown = ratio;
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    if (shown != ratio) {
      // Moves 1.5 of the full bar per second, so empty to full takes about 0.67 s; the last step
      // lands exactly on ratio.
      float step = delta * 1.5f;
      shown = Math.abs(ratio - shown) <= step ? ratio : shown + Math.signum(ratio - shown) * step;
    }
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // Cut to whole texels: a 100-texel image at 0.4 draws 40.
    int width = (int) (region.getRegionWidth() * shown);
    if (width <= 0) return;
    part.setRegion(region);
    // The region is cut, not scaled, so the fill shows the left part of the image at its own size.
    part.setRegionWidth(width);
    Color old = batch.getColor().cpy();
    Color c = getColor();
    batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
    batch.draw(part, getX(), getY(), getOriginX(), getOriginY(), width, getHeight(), getScaleX(),
        getScaleY(), getRotation());
    batch.setColor(old);
  }
}
