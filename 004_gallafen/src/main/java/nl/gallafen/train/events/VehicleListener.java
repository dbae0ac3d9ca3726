package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Listener for vehicle trackers.
 */
public interface VehicleListener extends Listener {

    /**
     * This method is called when a loco has entered a route.
     * @param state The vehicle state.
     * @param route The route.
     **/
    void onVehicleEntered(BlockController state, LayoutBlock route);

    /**
     * This method is called when a loco has left a route.
     * @param t The vehicle state.
     * @param route The route.
     **/
    void onVehicleLeft(BlockController t, LayoutBlock route);

    /**
     * This method is called when a tracker is created.
     *
     * @param t The tracker.
     **/
    void onVehicleCreated(BlockController t);

    /**
     * This method is called when a route property has updated.
     * @param tc The vehicle tracker.
     * @param r The route.
     * @param pKey The key of the property.
     * @param val The new value to use.
     */
    void onVehicleUpdated(BlockController tc, LayoutBlock r, PropertyKey2 pKey, Object val);

    /**
     * This method is called when a loco has stopped on a route.
     *
     * @param t    The tracker.
     * @param l    The location.
     * @param resv The reservation.
     **/
    void onVehicleStopped(BlockController t, LayoutBlock l, LocationReservation resv);

    /**
     * This method is called when a tracker is removed.
     *
     * @param t The tracker.
     **/
    void onVehicleRemoved(BlockController t, LayoutBlock l);

}
