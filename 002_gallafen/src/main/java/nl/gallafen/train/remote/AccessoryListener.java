package nl.gallafen.train.remote;

import nl.gallafen.train.events.ScheduleListenerAdapter;
import nl.gallafen.train.model.Route;

/**
 * A route change is sent to the remote; the start of a schedule drops the route selection.
 */
class AccessoryListener extends ScheduleListenerAdapter
{
   final VehicleController controller;

   AccessoryListener(final VehicleController controller)
   {
      this.controller = controller;
   }

   @Override
   public void onModelOpen(Route routing)
   {
      controller.accessoryChanged(routing);
   }
   @Override
   public void onScheduleStart(final Route r)
   {
      controller.setActiveAccessory(null);
   }
}
