/*
 * Relays events from the selected switching route to VehicleController: opening the route reports
 * its state, and a schedule start drops the route selection.
 */
package nl.gallafen.train.remote;

import nl.gallafen.train.events.ScheduleListenerAdapter;
import nl.gallafen.train.model.SwitchingRoute;

class AccessoryListener extends ScheduleListenerAdapter
{
   final VehicleController controller;

   AccessoryListener(final VehicleController controller)
   {
      this.controller = controller;
   }

   @Override
   public void onModelOpen(SwitchingRoute routing)
   {
      controller.accessoryChanged(routing);
   }
   @Override
   public void onScheduleStart(final SwitchingRoute r)
   {
      // setActiveAccessory(null) also removes this listener from the route that fired the event.
      controller.setActiveAccessory(null);
   }
}
