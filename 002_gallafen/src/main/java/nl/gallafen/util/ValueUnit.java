package nl.gallafen.util;

/**
 * The unit a number field shows its value in.
 */
public enum ValueUnit {

  /**
   * A duration in seconds.
   */
  DURATION("s");

  private final String symbol;

  ValueUnit(String symbol) {
    this.symbol = symbol;
  }

  /**
   * @return the symbol shown after a value in this unit
   */
  public String getSymbol() {
    return symbol;
  }
}
