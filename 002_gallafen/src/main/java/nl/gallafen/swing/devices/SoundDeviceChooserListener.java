/*
 * Forwards the list carried by the vehicle's stop event to its sound device chooser, delivering
 * the answer to that chooser's refresh.
 */
package nl.gallafen.swing.devices;

import nl.gallafen.train.events.VehicleListenerAdapter;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.ImmutableList;

class SoundDeviceChooserListener extends VehicleListenerAdapter {

  final SoundDeviceChooser owner;

  SoundDeviceChooserListener(final SoundDeviceChooser owner) {
    this.owner = owner;
  }

  @Override
  public void onVehicleStop(final Switchable sender, final ImmutableList args) {
    owner.refreshItems(args);
  }

}
