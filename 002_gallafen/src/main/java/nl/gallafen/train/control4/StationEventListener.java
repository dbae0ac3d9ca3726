package nl.gallafen.train.control4;

import nl.gallafen.train.events.RouteListenerAdapter;
import nl.gallafen.train.model.StationData;

/**
 * A removed station (reported through onRouteStart) is dropped from the station's permissions.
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
        this.station.removeStationPermission(source);
    }

}
