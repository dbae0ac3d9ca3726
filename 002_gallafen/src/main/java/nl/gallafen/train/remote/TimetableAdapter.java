package nl.gallafen.train.remote;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.TrackElement;

/**
 * Passes state changes of the selected track element to the controller, which sends its addresses
 * to the remote again; a removed element is no longer followed.
 */
class TimetableAdapter extends SpeedAdapter<TrackElement>
{
   final VehicleController controller;

   TimetableAdapter(final VehicleController controller)
   {
      this.controller = controller;
   }

   @Override
   public void onTimetableEnd(final TrackElement e)
   {
      controller.blockChanged(e);
   }

   @Override
   public void onSpeed(final TrackElement e)
   {
      controller.setActiveBlock(null);
   }
}
