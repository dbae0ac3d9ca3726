package nl.gallafen.util;

/**
 * Argument checks that fail with the name of the argument.
 */
public final
class Checks {

  private Checks() {
  }

  /**
   * @return the value, when it is not null
   * @throws NullPointerException naming the argument, when the value is null
   */
  public static <T> T requireNonNull(T value, String name) {
    if (value == null) {
      throw new NullPointerException(name + " must not be null");
    }
    return value;
  }
}
