package nl.gallafen.train.remote;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.event.InterfaceListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.util.ImmutableList;

/**
 * Passes the power state of the selected interface to the controller, and drops the interface
 * when it is removed.
 */
class ControllerListener implements InterfaceListener
{
   final VehicleController controller;

   ControllerListener(final VehicleController controller)
   {
      this.controller = controller;
   }

   @Override
   public void onWagonSlot(final Controller world, final ControlAction previous)
   {
      // The new power state is read from the interface; the previous one is not needed.
      controller.setPowerState(world.getConfig());
   }

   @Override
   public void onWagonOpen(final Controller world)
   {
   }

   @Override
   public void onWagonClose(final Controller world)
   {
   }

   @Override
   public void onWagonRoute(final Controller world, final ImmutableList unit)
   {
   }

   @Override
   public void onWagonFlag(final Controller world, final Identifier identifier,
      final boolean enabled)
   {
   }

   @Override
   public void onWagonPart(final Controller world, final StatusChange change)
   {
   }

   @Override
   public void valueChanged(final Configurable source, final StateFlags key,
      final Object value)
   {
   }

   @Override
   public void disposed(final Configurable source)
   {
      controller.setActiveWorld(null);
   }
}
