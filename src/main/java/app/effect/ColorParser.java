package app.effect;

import com.badlogic.gdx.graphics.Color;

/**
 * Reads a colour written in data files: hex "RRGGBB" or "RRGGBBAA" (with or without '#'), or
 * comma-separated components, either 0..1 floats or 0..255 integers.
 */
public final class ColorParser {
  private ColorParser() {
  }

  /** The colour, or null when the text is not a colour. */
  public static Color parse(String text) {
    if (text == null) return null;
    String s = text.trim();
    try {
      if (s.indexOf(',') >= 0) {
        String[] parts = s.split(",");
        if (parts.length < 3 || parts.length > 4) return null;
        // Alpha stays 1 when only three components are given.
        float[] c = {0f, 0f, 0f, 1f};
        boolean bytes = false;
        for (int i = 0; i < parts.length; i++) {
          c[i] = Float.parseFloat(parts[i].trim());
          // One component above 1 moves all of them to the 0..255 scale: "255,128,0" gives (1,
          // about 0.5, 0), while "1,0.5,0" is kept as it is.
          if (c[i] > 1f) bytes = true;
        }
        if (bytes) {
          for (int i = 0; i < parts.length; i++) c[i] /= 255f;
        }
        return new Color(c[0], c[1], c[2], c[3]);
      }
      if (s.startsWith("#")) s = s.substring(1);
      if (s.length() != 6 && s.length() != 8) return null;
      // Any non-hex digit throws NumberFormatException here, which turns into null.
      Long.parseLong(s, 16);
      return Color.valueOf(s);
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
