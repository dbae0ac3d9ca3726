/*
 * Editable state of one turntable connection row: a fixed index, a direction and a used flag. A
 * new connection starts unused with direction NONE, and both enable and disable set the direction
 * back to NONE.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TurntableConnectionDirection;

class TurntableConnection {

  private final int index;
  private TurntableConnectionDirection direction;
  private boolean used;

  public TurntableConnection(int index) {
    super();
    this.index = index;
    this.direction = TurntableConnectionDirection.NONE;
  }

  public int getIndex() {
    return index;
  }

  public TurntableConnectionDirection getDirection() {
    return direction;
  }

  public void setDirection(TurntableConnectionDirection direction) {
    this.direction = direction;
  }

  public void disable() {
    this.used = false;
    this.direction = TurntableConnectionDirection.NONE;
  }

  public void enable() {
    this.used = true;
    this.direction = TurntableConnectionDirection.NONE;
  }

  public boolean isUsed() {
    return used;
  }

}
