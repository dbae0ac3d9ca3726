package nl.gallafen.train.handlers;

/**
 * Helpers for working with the values of the layout.
 */
public final class LayoutUtil {

  private LayoutUtil() {
  }

  /**
   * Raises a speed by the given step.
   */
  public static float stepUp(float speed, int step) {
    return speed + step;
  }

  /**
   * Lowers a speed by the given step, to no less than zero.
   */
  public static float stepDown(float speed, int step) {
    return Math.max(0.0F, speed - step);
  }
}
