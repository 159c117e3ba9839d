/*
 * Mutable holder for integer position and size; only x and y have accessors, so width and height
 * are set once through the constructor and cannot be read through this class.
 */
package app.effect;

/**
 * 保存整数位置与尺寸的简单对象。
 */
public class IntBox {
    private int x;
    private int y;
    private int w;
    private int h;

    public IntBox(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
