/*
 * Maps integer codes to Selectrix types through a 40-slot table filled with the known constants;
 * fromValue returns UNKNOWN for codes outside 0 to 39 or without an entry, for example 2 gives SX,
 * 1 or 50 give UNKNOWN.
 */
package nl.gallafen.train.rmx;

public enum SelectrixType  {
   SX(2), SX_AD(3), UNKNOWN(0);
  
  private static final SelectrixType[] BY_VALUE = new SelectrixType[40];
  static {
    for (final SelectrixType status : values()) {
      // UNKNOWN is skipped, so slot 0 stays empty and fromValue(0) falls back to UNKNOWN.
      if (status.isKnown()) {
        BY_VALUE[status.value] = status;
      }
    }
  }
  
  public static SelectrixType fromValue(final int value) {
    if (value >= 0 && value < BY_VALUE.length) {
      final SelectrixType status = BY_VALUE[value];
      if (status != null) {
        return status;
      }
    }
    return UNKNOWN;
  }
  
  private final int value;
  
  private SelectrixType(final int value) {
    this.value = value;
  }

  public boolean isKnown() {
    return this != UNKNOWN;
  }
  /**
   * @return the value
   */
  public int getValue() {
    return value;
  }
}
