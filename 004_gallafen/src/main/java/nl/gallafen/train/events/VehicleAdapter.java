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
     * @param route The location.
     **/
    @Override
    public void onVehicleEntered(BlockController state, LayoutBlock route) { }

    /**
     * This method is called when a route property has updated.
     * @param tracker The vehicle tracker.
     * @param route The route.
     * @param pKey The key of the property.
     * @param val The new value to use.
     */
    @Override
    public void onVehicleUpdated(BlockController tracker, LayoutBlock route, PropertyKey2 pKey, Object val) { }

    /**
     * This method is called when a loco has left a route.
     *
     * @param tracker The tracker.
     * @param route The location.
     **/
    @Override
    public void onVehicleLeft(BlockController tracker, LayoutBlock route) { }

    /**
     * This method is called when a tracker is created.
     *
     * @param tracker The tracker.
     **/
    @Override
    public void onVehicleCreated(BlockController tracker) { }

    /**
     * This method is called when a loco has stopped on a route.
     *
     * @param tracker The tracker.
     * @param route The location.
     * @param reservation The allocation.
     **/
    @Override
    public void onVehicleStopped(BlockController tracker, LayoutBlock route, LocationReservation reservation) { }

    /**
     * This method is called when a tracker is removed.
     *
     * @param tracker The tracker.
     **/
    @Override
    public void onVehicleRemoved(BlockController tracker, LayoutBlock route) { }
}
