package nl.gallafen.train.control4;

import nl.gallafen.train.events.RouteListenerAdapter;
import nl.gallafen.train.model.StationData;

/**
 * Passes the start of a route on to the station's own onRouteStart.
 */
class StationEventListener extends RouteListenerAdapter {
    /**
     * The station.
     */
    final Station2 station;

    /**
     * Constructor.
     *
     * @param station The station.
     */
    StationEventListener(Station2 station) {
        super();
        this.station = station;
    }

    @Override
    public void onRouteStart(StationData source) {
        this.station.onRouteStart(source);
    }

}
