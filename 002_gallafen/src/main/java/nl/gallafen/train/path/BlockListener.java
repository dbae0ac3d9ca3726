/*
 * Adapts timetable events to RouteSetter: each event's track element is passed to the owner's
 * onElementChange, and the reservation argument is ignored.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;

class BlockListener extends SpeedAdapter {
    final RouteSetter owner;

    BlockListener(RouteSetter owner) {
        this.owner = owner;
    }

    @Override
    public void onTimetableEvent(TrackElement track, Reservation route) {
        this.owner.onElementChange(track);
    }
}
