/*
 * Forwards the list carried by the vehicle's start event to its interface chooser, which is how
 * the answer to that chooser's refresh arrives.
 */
package nl.gallafen.swing.devices;

import nl.gallafen.train.events.VehicleListenerAdapter;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.ImmutableList;

class InterfaceChooserListener extends VehicleListenerAdapter {

  final InterfaceChooser owner;

  InterfaceChooserListener(final InterfaceChooser owner) {
    this.owner = owner;
  }

  @Override
  public void onVehicleStart(final Switchable sender, final ImmutableList args) {
    owner.refreshItems(args);
  }

}
