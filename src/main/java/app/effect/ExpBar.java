package app.effect;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The experience bar: an HpBar that jumps to a new value unless d(true) makes it slide.
 */
public class ExpBar extends HpBar {
  public ExpBar(TextureRegion region, float min, float max) {
    // min and max are final, so a new range needs a new bar.
    super(region, min, max, false);
  }
}
