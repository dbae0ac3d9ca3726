/*
 * Relays status events of the selected ControlledVehicle to VehicleController, which registers
 * this listener in setActiveVehicle. Direction, count and level changes resend the vehicle to the
 * sink, range events carry a CV number and value, and a stop drops the vehicle selection.
 */
package nl.gallafen.train.remote;

import nl.gallafen.train.events.StatusListenerAdapter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ControlledVehicle;

class CarListener extends StatusListenerAdapter
{
   final VehicleController controller;

   CarListener(final VehicleController controller)
   {
      this.controller = controller;
   }

   @Override
   public void onStatusDirection(final ControlledVehicle vehicle,
      final Direction2 dir)
   {
      controller.vehicleRemoved(vehicle);
   }
   @Override
   public void onStatusCount(final ControlledVehicle vehicle,
      final int count)
   {
      controller.vehicleRemoved(vehicle);
   }
   @Override
   public void onStatusLevel(final ControlledVehicle vehicle,
      final int level)
   {
      controller.vehicleRemoved(vehicle);
   }

   @Override
   public void onStatusRange(final ControlledVehicle vehicle, final int i,
      final int value)
   {
      controller.onValueChanged(vehicle, i, value);
   }

   @Override
   public void onStatusStop(final ControlledVehicle vehicle)
   {
      // Clearing the selection detaches this listener from the vehicle.
      controller.setActiveVehicle(null);
   }
}
