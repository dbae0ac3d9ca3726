package nl.gallafen.train.can;

/**
 * Helpers for the values of the central station's configuration files.
 */
public final class TrainUtils {

  private TrainUtils() {
  }

  /**
   * Parses a decimal number, or a hexadecimal one prefixed with "0x" (as an mfx uid is written);
   * a missing or unparsable value gives the default.
   */
  public static int parseNumber(final String value, final int defaultValue) {
    if (value == null) {
      return defaultValue;
    }
    final String text = value.trim();
    try {
      if (text.startsWith("0x") || text.startsWith("0X")) {
        return (int) Long.parseLong(text.substring(2), 16);
      }
      return Integer.parseInt(text);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
