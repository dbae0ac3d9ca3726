/*
 * Forwards a car's speed-info events to its panel: dispatch casts the source and property, and
 * only a SPEED_INFO event schedules refreshTrain on the Swing event thread.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.*;
import nl.gallafen.train.listener2.*;

class CarPanelListener extends AbstractLocationAdapter {

  final CarPanel2 owner;

  CarPanelListener(CarPanel2 owner) {
    this.owner = owner;
  }

  public void onLocationEvent(Accessory2 controller,
          LocationEvent information,
          Object data) {
    if (information == LocationEvent.SPEED_INFO) {
      SwingUtilities.invokeLater(() -> owner.refreshTrain(controller));
    }
  }

  @Override
  public void dispatch(Item2 source, PropertyKind property, Object data) {
    onLocationEvent((Accessory2) source, (LocationEvent) property, data);
  }
}
