/*
 * Waits on one car until it reports a direction covered by the captured movement, then detaches
 * itself and runs the callback on the Swing event thread; onFunctionChanged forwards item changes
 * here.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.*;
import nl.gallafen.train.listener2.*;

class CarMoveListener extends AbstractLocationAdapter {

  final Direction movement;

  final Accessory2 train;

  final Runnable callback;

  final CarPanel2 owner;

  CarMoveListener(CarPanel2 owner, Direction movement, Accessory2 train,
          Runnable callback) {
    this.owner = owner;
    this.movement = movement;
    this.train = train;
    this.callback = callback;
  }

  public void onMovementChecked(Accessory2 master, Direction event) {
    if (movement.covers(train.getDirection())) {
      // Removing the listener before posting keeps later events from posting the callback a second
      // time.
      train.removeListener(this);
      SwingUtilities.invokeLater(callback);
    }
  }

  @Override
  public void onFunctionChanged(Item item, Direction event) {
    onMovementChecked((Accessory2) item, event);
  }
}
