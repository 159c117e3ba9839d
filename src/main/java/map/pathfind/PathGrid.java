package map.pathfind;

/**
 * Grid queried by PathFinder; columns and rows bound the search window.
 */
public interface PathGrid {
  public abstract void clear();

  public abstract void drawCell(com.badlogic.gdx.graphics.g2d.Batch batch, int x, int y, int layer, float offsetX, float offsetY);

  public abstract boolean isWalkable(int x, int y);

  public abstract int getOriginX();

  public abstract int getOriginY();

  public abstract float getScale();

  public abstract int getColumns();

  public abstract int getRows();
}
