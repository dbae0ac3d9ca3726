/*
 * Forwards the list carried by the vehicle's create event to its serial port chooser, delivering
 * the answer to that chooser's refresh.
 */
package nl.gallafen.swing.ports;

import nl.gallafen.train.events.VehicleListenerAdapter;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.ImmutableList;

class SerialPortListener extends VehicleListenerAdapter {

  final SerialPortChooser owner;

  SerialPortListener(final SerialPortChooser owner) {
    this.owner = owner;
  }

  @Override
  public void onVehicleCreate(final Switchable sender, final ImmutableList args) {
    owner.refreshItems(args);
  }

}
