package app.effect;

import java.util.Locale;

/**
 * Number formatting for the HUD.
 */
public final class Numbers {
  private Numbers() {
  }

  /** A remaining time: one decimal under 10 s, whole seconds (rounded up) above. */
  public static String format(float seconds) {
    // Negative times show "0.0".
    if (seconds < 10f) return String.format(Locale.ROOT, "%.1f", Math.max(0f, seconds));
    // Rounded up, so 10.2 shows "11".
    return String.valueOf((int) Math.ceil(seconds));
  }
}
