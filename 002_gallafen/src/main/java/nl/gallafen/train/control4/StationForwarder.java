/*
 * Forwards each route-start event, with its StationData, to the owning TrainBlock's
 * station-removal handler, keeping no state of its own.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.RouteListenerAdapter;
import nl.gallafen.train.model.StationData;

class StationForwarder extends RouteListenerAdapter {

    /**
     * The train block owner.
     */
    final TrainBlock owner;

    /**
     * Constructor.
     *
     * @param owner The owner.
     */
    StationForwarder(TrainBlock owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onRouteStart(StationData source) {
        owner.onStationRemoved(source);
    }

}
