package app.effect;

/**
 * A touch in progress: where it is (in world units) and which button and pointer made it.
 */
public class TouchPoint {
  private float x;
  private float y;
  /**
   * Button and pointer are fixed for the touch; only the position changes while it moves.
   */
  private final int button;
  private final int pointer;

  public TouchPoint(float x, float y, int button, int pointer) {
    this.x = x;
    this.y = y;
    this.button = button;
    this.pointer = pointer;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public void setX(float x) {
    this.x = x;
  }

  public void setY(float y) {
    this.y = y;
  }

  public int getButton() {
    return button;
  }

  public int getPointer() {
    return pointer;
  }
}
