package nl.gallafen.util;

/**
 * Hash codes of primitive values, the same as those of their boxed forms, for use in hashCode
 * methods.
 */
public final
class HashUtil {

  private HashUtil() {
  }

  public static int hash(float value) {
    return Float.hashCode(value);
  }

  public static int hash(double value) {
    return Double.hashCode(value);
  }

  public static int hash(long value) {
    return Long.hashCode(value);
  }

}
