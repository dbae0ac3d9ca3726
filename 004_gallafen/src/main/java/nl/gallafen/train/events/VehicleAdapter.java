package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Adapter for a vehicle.
 */
public class VehicleAdapter implements VehicleListener {

    /**
     * This method is called when a loco has entered a route.
     *
     * @param state The state.
     * @param l     The location.
     **/
    @Override
    public void onVehicleEntered(BlockController state, LayoutBlock l) { }

    /**
     * This method is called when a route property has updated.
     * @param tc The vehicle tracker.
     * @param r The route.
     * @param pKey The key of the property.
     * @param val The new value to use.
     */
    @Override
    public void onVehicleUpdated(BlockController tc, LayoutBlock r, PropertyKey2 pKey, Object val) { }

    /**
     * This method is called when a loco has left a route.
     *
     * @param t The tracker.
     * @param l The location.
     **/
    @Override
    public void onVehicleLeft(BlockController t, LayoutBlock l) { }

    /**
     * This method is called when a tracker is created.
     *
     * @param t The tracker.
     **/
    @Override
    public void onVehicleCreated(BlockController t) { }

    /**
     * This method is called when a loco has stopped on a route.
     *
     * @param t The tracker.
     * @param l The location.
     * @param a The allocation.
     **/
    @Override
    public void onVehicleStopped(BlockController t, LayoutBlock l, LocationReservation a) { }

    /**
     * This method is called when a tracker is removed.
     *
     * @param t The tracker.
     **/
    @Override
    public void onVehicleRemoved(BlockController t, LayoutBlock l) { }
}
