package nl.gallafen.train.model;

/**
 * A condition on a function: off, on, or its value compared with a given value.
 */
public final class FunctionState {

  /**
   * How the function is tested.
   */
  public enum Condition {
    OFF, ON, EQUAL, GREATER, LESS, NOT
  }

  private final Condition state;
  private final int value;

  public FunctionState(final Condition state, final int value) {
    this.state = state;
    this.value = value;
  }

  public Condition getState() {
    return state;
  }

  /** @return the value compared with; unused for OFF and ON */
  public int getValue() {
    return value;
  }
}
