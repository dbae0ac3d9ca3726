/*
 * Adapts speed events to calls on the owning TrainBlock. Timetable start, end and event
 * notifications, and onSpeed, each go to one TrainBlock method.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;

class ForwardingEventListener extends SpeedAdapter {

   final TrainBlock owner;

   ForwardingEventListener(final TrainBlock owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onTimetableStart(final TrackElement edge) {
      owner.releaseEvent(edge);
   }

   @Override
   public void onTimetableEnd(final TrackElement edge) {
      owner.handleEventRemoved(edge);
   }

   @Override
   public void onTimetableEvent(final TrackElement edge, 
         final Reservation result) {
      owner.handleEvent(edge, result);
   }

   @Override
   public void onSpeedDetail(final TrackElement route,
         final ConfigField field, final Object old) {
      // Only Locomotive3 elements whose signal type or state mapping changed get a signal refresh.
      // Any other field or element type is ignored.
      if (route instanceof Locomotive3) {
         final Locomotive3 accessory = (Locomotive3) route;
         if (field == ConfigField.SIGNAL_TYPE
               || field == ConfigField.STATE_MAPPING) {
            owner.refreshSignal(accessory);
         }
      }
   }

   @Override
   public void onSpeed(final TrackElement edge) {
      owner.onEventRemoved(edge);
   }
}
