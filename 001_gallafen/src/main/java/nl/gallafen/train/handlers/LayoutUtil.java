package nl.gallafen.train.handlers;

import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Decoder;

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

  /**
   * Orders decoders by name, then by address.
   */
  public static int compareDecoders(Decoder a, Decoder b) {
    int result = String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
    return result != 0 ? result : Integer.compare(a.getAddress(), b.getAddress());
  }

  /**
   * Starts the plan of the decoder: the decoder runs it in automatic mode.
   */
  public static void startPlan(Decoder decoder) {
    decoder.start(ControlType2.AUTOMATIC);
  }
}
