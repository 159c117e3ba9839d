package app.effect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers for numbers, text and bytes used across the game.
 */
public final class Geometry {
  private Geometry() {
  }

  /** Number of '\n'-separated lines in the text (0 for null or empty). */
  public static int countLines(String text) {
    if (text == null || text.isEmpty()) return 0;
    // A trailing newline counts one more, empty, line: "a\n" gives 2.
    int lines = 1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') lines++;
    }
    return lines;
  }

  public static int lineCount(String text) {
    return countLines(text);
  }

  /** True when the text is a decimal number such as "12", "-3" or "0.25". */
  public static boolean isNumeric(String text) {
    if (text == null) return false;
    // Accepts "5.", ".5" and a leading sign; rejects exponents and empty text.
    return text.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
  }

  /** Rounds to two decimals, so rolled stats read cleanly. */
  public static float round(float value) {
    return Math.round(value * 100f) / 100f;
  }

  /** A stat for display: as a percentage ("12.5%") or as a plain number ("1.25"). */
  public static String formatValue(float value, boolean percent) {
    // Percent multiplies by 100 and keeps one decimal: 0.125 gives "12.5%", and 0.1 gives "10%".
    return percent ? trim(value * 100f, 1) + "%" : trim(value, 2);
  }

  /** A per-second rate with one decimal. */
  public static String formatRate(float value) {
    return trim(value, 1);
  }

  /** Seconds with one decimal. */
  public static String formatTime(float seconds) {
    return String.format(Locale.ROOT, "%.1f", seconds);
  }

  public static String format(float seconds) {
    return formatTime(seconds);
  }

  /** An equipment quality (0..1) as written in the hero XML. */
  public static String formatQuality(float quality) {
    return String.format(Locale.ROOT, "%.2f", quality);
  }

  /** Distance between (x1, y1) and (x2, y2); the x values come first, as the callers pass them. */
  public static float distance(float x1, float x2, float y1, float y2) {
    float dx = x1 - x2;
    float dy = y1 - y2;
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  /** Four bytes, big-endian. */
  public static byte[] intToBytes(int value) {
    return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
  }

  public static int bytesToInt(byte[] bytes) {
    // Reads the first four bytes in the order intToBytes writes them; & 0xff stops negative bytes
    // from spreading sign bits. A shorter array throws.
    return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff);
  }

  public static <T> List<T> toList(Iterator<T> it) {
    List<T> list = new ArrayList<>();
    while (it.hasNext()) list.add(it.next());
    return list;
  }

  private static String trim(float value, int decimals) {
    // Locale.ROOT keeps '.' as the decimal point, which the trimming below depends on.
    String s = String.format(Locale.ROOT, "%." + decimals + "f", value);
    if (s.indexOf('.') >= 0) {
      // Zeros are stripped only after a decimal point: "10" keeps its zero, "1.50" gives "1.5",
      // and "2.00" gives "2".
      s = s.replaceAll("0+$", "");
      if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
    }
    return s;
  }
}
