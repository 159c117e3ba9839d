/*
 * Maps grid indices to cell-centre float positions by scale over 30, and truncates back.
 */
package map.pathfind;

public class FixedPoint {
  public static final float scaleFixed(int value, int scale) {
    return (value * scale + scale / 2) / 30.0F;
  }

  public static final int unscaleFixed(float value, int scale) {
    return (int)(value * 30.0F / scale);
  }
}
