package nl.gallafen.train.control4;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;

/**
 * Reacts only to Relay items: a removed relay is dropped from the route's mappings, and a relay's
 * reservation event is passed on to the route's own listeners.
 */
class FeedbackForwarder extends SpeedAdapter<TrackElement> {
    final RouteController2 route;

    FeedbackForwarder(RouteController2 route) {
        this.route = route;
    }

    @Override
    public void onSpeed(TrackElement item) {
        if (item instanceof Relay) {
            route.onItemChanged((Relay) item);
        }
    }

    @Override
    public void onTimetableEvent(TrackElement item, Reservation reservation) {
        if (item instanceof Relay) {
            route.fireRelayEvent((Relay) item, reservation);
        }
    }
}
