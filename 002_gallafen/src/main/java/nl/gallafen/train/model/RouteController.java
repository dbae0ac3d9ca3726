package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;
import nl.gallafen.util.ResourceItem;

/**
 * A layout item that runs along routes, such as a train or a vehicle: it has a route state and a
 * control mode.
 */
public interface RouteController extends ResourceItem {

    /**
     * @return the state of the route this item runs
     */
    RouteState getTrackState();

    /**
     * Sets how the item is controlled, for example {@link ControlType2#MANUAL}.
     *
     * @param mode the control mode
     */
    void setMode(ControlType2 mode);
}
