package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Sensor;

/**
 * Editable state of one connection row: a fixed step index and a side and feedback that are used
 * only while enabled.
 */
class TransferConnectionState {

  private final int index;

  private Direction side;
  private Sensor feedback;

  private boolean enabled;

  public TransferConnectionState(int step) {
    this.index = step;

    // A new state starts disabled with no side and no feedback.
    this.side = Direction.NONE;
    this.feedback = null;
  }

  public int getIndex() {
    return index;
  }

  public Direction getSide() {
    return side;
  }

  public void setSide(Direction direction) {
    this.side = direction;
  }

  public Sensor getFeedback() {
    return feedback;
  }

  public void setFeedback(Sensor feedback) {
    this.feedback = feedback;
  }

  /** Reset the conditions of this state. */
  public void reset() {
    enabled = false;
    side = Direction.NONE;
    feedback = null;
  }

  /** Enable this connection. */
  public void enable() {
    enabled = true;
    // Enabling sets the side to BOTH and drops any earlier feedback.
    side = Direction.BOTH;
    feedback = null;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
