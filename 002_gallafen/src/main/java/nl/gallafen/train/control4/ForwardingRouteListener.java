/*
 * Passes route changes to the owning TrainBlock and reacts to a reservation event only when that
 * event frees a route.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;

class ForwardingRouteListener extends SpeedAdapter {

   final TrainBlock owner;

   ForwardingRouteListener(final TrainBlock owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onTimetableEvent(final TrackElement route, 
         Reservation previous) {

      // The refresh runs only on an occupied-to-free change: the route was occupied before and is
      // not occupied now.
      if (!route.getReservation().isOccupied() && previous.isOccupied()) {
         owner.refreshFeedback(route);
      }
   }

   @Override
   public void onSpeed(final TrackElement event) {
      owner.onEventAdded(event);
   }
}
