package app.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Draws beams and lightning between screen points by stretching one image (the "thunder" region)
 * along each segment: a wide pass in the outer colour, then a narrow core in the inner colour.
 */
public final class DrawUtil {
  /**
   * All three setters write this one field, so the last one called wins; while it is null,
   * drawBeam draws nothing.
   */
  private static TextureRegion texture;
  private static final Color outerColor = new Color(Color.CYAN);
  private static final Color innerColor = new Color(Color.WHITE);

  private DrawUtil() {
  }

  public static void setTexture(TextureRegion region) {
    texture = region;
  }

  public static void setBeamTexture(TextureRegion region) {
    texture = region;
  }

  public static void registerParticle(TextureRegion region) {
    texture = region;
  }

  /** The colours drawPolyline uses. */
  public static void setColors(Color outer, Color inner) {
    // Values are copied in, so the caller can go on changing its own Color objects.
    outerColor.set(outer);
    innerColor.set(inner);
  }

  /** A straight beam from (x1, y1) to (x2, y2). */
  public static void drawBeam(Batch batch, float x1, float y1, float x2, float y2, float width,
      Color outer, Color inner) {
    if (texture == null) return;
    // Copied, because the batch hands out its own Color, which setColor then changes.
    Color old = batch.getColor().cpy();
    batch.setColor(outer);
    segment(batch, x1, y1, x2, y2, width);
    batch.setColor(inner);
    // The core is 40% of the outer width, so a 10-unit beam has a 4-unit core.
    segment(batch, x1, y1, x2, y2, width * 0.4f);
    batch.setColor(old);
  }

  /** A jagged bolt from (x1, y1) to (x2, y2), new on every frame. */
  public static void drawLightning(Batch batch, float x1, float y1, float x2, float y2, float width,
      Color outer, Color inner) {
    float length = Vector2.dst(x1, y1, x2, y2);
    // One piece per 24 units, but at least 2; a 120-unit bolt has 5 pieces.
    int pieces = Math.max(2, (int) (length / 24f));
    // The side spread is 8% of the length, capped at 16; 100 units give 8, and 200 or more give
    // 16.
    Vector2[] points = jagged(x1, y1, x2, y2, pieces, Math.min(length * 0.08f, 16f));
    for (int i = 0; i + 1 < points.length; i++) {
      drawBeam(batch, points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, width, outer, inner);
    }
  }

  /**
   * Joins the points with beams in the setColors colours; each segment is cut into the given
   * number of jagged pieces (1 draws straight lines).
   */
  public static void drawPolyline(Batch batch, Vector2[] points, float width, int pieces) {
    for (int i = 0; i + 1 < points.length; i++) {
      Vector2 a = points[i];
      Vector2 b = points[i + 1];
      if (pieces <= 1) {
        drawBeam(batch, a.x, a.y, b.x, b.y, width, outerColor, innerColor);
      } else {
        Vector2[] path = jagged(a.x, a.y, b.x, b.y, pieces, Math.min(a.dst(b) * 0.08f, 16f));
        for (int j = 0; j + 1 < path.length; j++) {
          drawBeam(batch, path[j].x, path[j].y, path[j + 1].x, path[j + 1].y, width, outerColor,
              innerColor);
        }
      }
    }
  }

  private static Vector2[] jagged(float x1, float y1, float x2, float y2, int pieces, float spread) {
    // pieces + 1 points; the first and last points get no offset, so the bolt still ends exactly
    // on both endpoints.
    Vector2[] points = new Vector2[pieces + 1];
    // The direction turned 90 degrees, the side the points are pushed along; a zero-length line
    // leaves it at (0, 0), so nothing is offset.
    float nx = -(y2 - y1);
    float ny = x2 - x1;
    float len = (float) Math.sqrt(nx * nx + ny * ny);
    if (len > 0) {
      nx /= len;
      ny /= len;
    }
    for (int i = 0; i <= pieces; i++) {
      float t = (float) i / pieces;
      float off = (i == 0 || i == pieces) ? 0f : MathUtils.random(-spread, spread);
      points[i] = new Vector2(x1 + (x2 - x1) * t + nx * off, y1 + (y2 - y1) * t + ny * off);
    }
    return points;
  }

  private static void segment(Batch batch, float x1, float y1, float x2, float y2, float width) {
    float length = Vector2.dst(x1, y1, x2, y2);
    // A zero-length piece has no angle and is skipped.
    if (length <= 0f) return;
    float angle = MathUtils.atan2(y2 - y1, x2 - x1) * MathUtils.radiansToDegrees;
    // The origin is at the middle of the left edge, so the rotated quad stays centred on the line
    // starting at (x1, y1).
    batch.draw(texture, x1, y1 - width / 2f, 0f, width / 2f, length, width, 1f, 1f, angle);
  }
}
