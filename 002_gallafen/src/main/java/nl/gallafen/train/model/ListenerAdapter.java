/*
 * Passes two status events to a SpeedMeasurement2: count events become onSpeedChanged, and
 * direction events become onDirectionChanged.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.StatusListenerAdapter;

class ListenerAdapter extends StatusListenerAdapter {

   final SpeedMeasurement2 owner;

   ListenerAdapter(SpeedMeasurement2 owner) {
      this.owner = owner;
   }

   @Override
   public void onStatusCount(ControlledVehicle vehicle, int eventCode) {
      this.owner.onSpeedChanged(vehicle);
   }

   @Override
   public void onStatusDirection(ControlledVehicle vehicle, Direction2 direction) {
      // Requires the vehicle to be a VehicleModel; the cast throws otherwise.
      this.owner.onDirectionChanged((VehicleModel) vehicle);
   }

}
