/*
 * Immutable pair of a state and a speed restriction, with equality comparing both parts by
 * reference.
 */
package nl.gallafen.train.model;

public final class SpeedState {

  private final State state;
  private final Restriction speed;

  public SpeedState(State state, Restriction speed) {
    this.state = state;
    this.speed = speed;
  }

  public State getState() {
    return state;
  }

  public Restriction getSpeed() {
    return speed;
  }

  @Override
  public int hashCode() {
    // XORs the two hashes, so both parts must be non-null here since each is dereferenced.
    return state.hashCode() ^ speed.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    boolean same;
    if (this == o) {
      same = true;
    } else if ((o == null) || (getClass() != o.getClass())) {
      same = false;
    } else {
      SpeedState other = (SpeedState) o;
      same = ((this.state == other.state) && (speed == other.speed));
    }
    return same;
  }

  @Override
  public String toString() {
    return "State " + state + ", speed=" + speed;
  }

  /**
   * Returns the same instance when the restriction is already this one, letting callers detect no
   * change by reference.
   */
  public SpeedState withSpeed(Restriction newSpeed) {
    if (speed == newSpeed) {
      return this;
    }
    return new SpeedState(state, newSpeed);
  }
}
