/*
 * Relays events of the selected TrainVehicle to VehicleController, which registers this listener
 * in setActiveVehicle when the vehicle is not a DecoderLocomotive. Count, direction, level and
 * segment events resend the vehicle through vehicleRemoved, and range events pass a CV number and
 * value.
 */
package nl.gallafen.train.remote;

import nl.gallafen.train.events.TrackSegmentAdapter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TrainVehicle;

class WagonListener extends TrackSegmentAdapter
{
   final VehicleController controller;

   WagonListener(final VehicleController controller)
   {
      this.controller = controller;
   }

   @Override
   public void onCount(final TrainVehicle vehicle, final int count)
   {
      controller.vehicleRemoved(vehicle);
   }

   @Override
   public void onChange(final TrainVehicle vehicle, final Direction2 dir)
   {
      controller.vehicleRemoved(vehicle);
   }

   @Override
   public void onLevel(final TrainVehicle vehicle, final int level)
   {
      controller.vehicleRemoved(vehicle);
   }

   @Override
   public void onRange(final TrainVehicle vehicle, final int i,
      final int value)
   {
      // onValueChanged ignores the value unless this vehicle is still the selected one.
      controller.onValueChanged(vehicle, i, value);
   }

   @Override
   public void onSegment(final TrainVehicle e)
   {
      controller.vehicleRemoved(e);
   }

}
