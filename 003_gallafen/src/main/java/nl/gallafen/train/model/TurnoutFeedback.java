package nl.gallafen.train.model;

/**
 * A reported address with its orientation; reports that arrive together are chained through
 * next, in the order they were reported.
 */
public final class TurnoutFeedback {

  private final int address;
  private final Polarity state;
  private final TurnoutFeedback next;

  public static TurnoutFeedback of(int address, Polarity state) {
    return new TurnoutFeedback(address, state, null);
  }

  public static TurnoutFeedback of(int address, Polarity state, TurnoutFeedback next) {
    return new TurnoutFeedback(address, state, next);
  }

  /**
   * Same as of with a next entry.
   */
  public static TurnoutFeedback create(int address, Polarity state, TurnoutFeedback next) {
    return of(address, state, next);
  }

  private TurnoutFeedback(int address, Polarity state, TurnoutFeedback next) {
    this.address = address;
    this.state = state;
    this.next = next;
  }

  public int getAddress() {
    return address;
  }

  public Polarity getState() {
    return state;
  }

  /**
   * @return the entry reported after this one, or null when this is the last
   */
  public TurnoutFeedback getNext() {
    return next;
  }
}
