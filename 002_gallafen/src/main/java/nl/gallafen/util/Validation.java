package nl.gallafen.util;

/**
 * Checks of stored numbers that fail with the value read.
 */
public final
class Validation {

  private Validation() {
  }

  /**
   * @param version a version number read from a file or a device
   * @throws IllegalArgumentException when the version is negative
   */
  public static void validate(int version) {
    if (version < 0) {
      throw new IllegalArgumentException("Invalid version " + version);
    }
  }
}
