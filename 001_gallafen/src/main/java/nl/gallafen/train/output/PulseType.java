package nl.gallafen.train.output;

/**
 * The level an output is set to: low, high, or a timed pulse.
 */
public enum PulseType {
  PULSE_LOW(0),
  PULSE_HIGH(1);

  private final int code;

  PulseType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  /**
   * The code of a timed pulse: the number of ticks it lasts. Codes 0 and 1 are the plain levels,
   * so a timed pulse lasts at least two ticks.
   */
  public static int codeOf(int ticks) {
    if (ticks <= PULSE_HIGH.code) {
      throw new IllegalArgumentException("A pulse lasts at least 2 ticks: " + ticks);
    }
    return ticks;
  }
}
