/*
 * Stores a named area with a tier and a count, and exposes only its bounds, a Rectangle built from
 * the constructor's position and size.
 */
package map.pathfind;

import com.badlogic.gdx.math.Rectangle;

public class MapRegion {
  private String[] names;
  private int tier;
  private int count;
  private Rectangle bounds;

  public MapRegion(float x, float y, float width, float height, String[] names, int tier, int count) {
    this.names = names;
    this.tier = tier;
    this.count = count;
    this.bounds = new Rectangle(x, y, width, height);
  }

  public Rectangle getBounds() {
    return this.bounds;
  }
}
