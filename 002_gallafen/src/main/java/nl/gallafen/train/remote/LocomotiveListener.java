/*
 * Relays events of the selected DecoderLocomotive to VehicleController; setActiveVehicle attaches
 * this listener ahead of the TrainVehicle and ControlledVehicle listeners. Leaving the track,
 * count, direction and level events resend the locomotive to the sink. Range events pass a CV
 * number and value, and a light-open event drops the vehicle selection.
 */
package nl.gallafen.train.remote;

import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;

class LocomotiveListener extends LightAdapter
{
   final VehicleController controller;

   LocomotiveListener(final VehicleController controller)
   {
      this.controller = controller;
   }

   @Override
   public void onTrackLeave(final DecoderLocomotive vehicle)
   {
      controller.vehicleRemoved(vehicle);
   }

   @Override
   public void onCount(final DecoderLocomotive loco, final int fbk_top_count)
   {
      controller.vehicleRemoved(loco);
   }

   @Override
   public void onChange(final DecoderLocomotive vehicle,
      final Direction2 dir)
   {
      controller.vehicleRemoved(vehicle);
   }

   @Override
   public void onLevel(final DecoderLocomotive vehicle, final int f0_fw_level)
   {
      controller.vehicleRemoved(vehicle);
   }

   @Override
   public void onRange(final DecoderLocomotive vehicle, final int i, final int value)
   {
      // Values from a locomotive that is no longer selected are dropped there.
      controller.onValueChanged(vehicle, i, value);
   }

   @Override
   public void onLightOpen(final DecoderLocomotive vehicle)
   {
      controller.setActiveVehicle(null);
   }
}
