/*
 * Vehicle control panel whose per-vehicle control type is the vehicle's preferred control mode;
 * getVehicle casts the Locomotive2 to Accessory2 and asks getTrainInfo.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.*;
import nl.gallafen.train.swing.panels.VehicleControlPanel;

class LayoutStateProvider extends VehicleControlPanel {

  final ItemListPanel owner;

  LayoutStateProvider(ItemListPanel owner, boolean master) {
    super(master);
    this.owner = owner;
  }

  protected ControlType2 getTrainInfo(Accessory2 train) {
    return train.getPreferredControlMode();
  }

  @Override
  protected ControlType2 getVehicle(Locomotive2 train) {
    return getTrainInfo((Accessory2) train);
  }
}
