/*
 * Contract for a grid: walkability, column and row counts, origin, scale, cell drawing and
 * clearing. The default methods forward calls under other names; getTileSize returns getOriginY,
 * the value findPath uses as its screen scale.
 */
package map.pathfind;

public interface PathGrid {
  public abstract void clear();

  public abstract void drawCell(com.badlogic.gdx.graphics.g2d.Batch batch, int x, int y, int layer, float offsetX, float offsetY);

  public abstract boolean isWalkable(int x, int y);

  public abstract int getOriginX();

  public abstract int getOriginY();

  public abstract float getScale();

  public abstract int getColumns();

  public abstract int getRows();

  // Names BattleStage uses for the members above.
  default void renderLayer(com.badlogic.gdx.graphics.g2d.Batch batch, int layer, int x, int y, float offsetX, float offsetY) { drawCell(batch, layer, x, y, offsetX, offsetY); }

  default int getLayerCount() { return getOriginX(); }

  default int getTileSize() { return getOriginY(); }

  default int getWidth() { return getColumns(); }

  default int getHeight() { return getRows(); }

  default void flush() { clear(); }
}
