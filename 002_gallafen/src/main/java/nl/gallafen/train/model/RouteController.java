package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.routing.StatusMessage;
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
     * @return whether the item runs a route at the moment
     */
    default boolean isRouteSet() {
        final RouteState state = getTrackState();
        return state != null && state.isActive();
    }

    /**
     * Sets how the item is controlled, for example {@link ControlType2#MANUAL}.
     *
     * @param mode the control mode
     */
    void setMode(ControlType2 mode);

    /**
     * Sets the state of the route this item runs.
     *
     * @param state the route state
     */
    void setTrackState(RouteState state);

    /**
     * @return the message the item's route gives, {@link StatusMessage#EMPTY} when it gives none
     */
    StatusMessage getStatusMessage();

    /**
     * Sets the message of the item's route; with a listener the listener applies it.
     *
     */
    void setSignal(StatusMessage message);

    /**
     * Stores the message of the item's route.
     *
     * @return whether the message changed
     */
    boolean updateSignal(StatusMessage message);

    /**
     * Starts a route for the item, run in the given control mode.
     *
     * @param mode the control mode, for example {@link ControlType2#AUTOMATIC}
     */
    void setRouteMode(ControlType2 mode);

    /**
     * Lets the active route of the item finish.
     */
    void releaseRoute();

    /**
     * Stops the route of the item.
     */
    void stopRoute();
}
