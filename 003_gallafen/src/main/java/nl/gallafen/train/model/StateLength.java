/*
 * Immutable pair of a state and a float length; equals compares the state by reference and the
 * length with ==.
 */
package nl.gallafen.train.model;

public final class StateLength {

  private final State state;
  private final float length;

  public StateLength(State state, float length) {
    this.state = state;
    this.length = length;
  }

  public State getState() {
    return state;
  }

  public float getLength() {
    return length;
  }

  @Override
  public int hashCode() {
    // floatToIntBits turns the length into an int that is XORed with the state's hash, which needs
    // a non-null state.
    return state.hashCode() ^ Float.floatToIntBits(length);
  }

  @Override
  public boolean equals(Object o) {
    boolean same;
    if (this == o) {
      same = true;
    } else if ((o == null) || (getClass() != o.getClass())) {
      same = false;
    } else {
      StateLength other = (StateLength) o;
      same = ((this.state == other.state) && (length == other.length));
    }
    return same;
  }

  @Override
  public String toString() {
    return "State " + state + ", length=" + length;
  }

  /**
   * Returns this when the length is unchanged, so no new object is made.
   */
  public StateLength withLength(float newLength) {
    if (length == newLength) {
      return this;
    }
    return new StateLength(state, newLength);
  }
}
