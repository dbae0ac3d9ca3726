package nl.gallafen.train.control4;

import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.ItemListener2;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.route.RouteState;

/**
 * Listener interface for train events.
 */
public interface TrainEventListener extends VehicleFactory, ItemListener2 {
    /**
     * Sets the most cars the licence allows; 0 means no limit.
     */
    void setCarLimit(int limit);

    /**
     * Sets the position of a train.
     */
    void setPositionAt(ControlledVehicle train, double position, long runTime);

    /**
     * Sets the position of a train; the flag is true for an event (a move by the given distance
     * in the given time) and false for a permanent state, as the vehicle's tryPosition takes it.
     */
    void updatePosition(ControlledVehicle train, double position, long runTime, boolean silent);

    /**
     * Sets the speed of a train.
     */
    void applyDesiredSpeed(ControlledVehicle train, float current, float target);

    /**
     * Sets an aspect on a train.
     */
    void requestControl(ControlledVehicle train, ControlType2 signal);

    /**
     * Sets a direction on a train.
     */
    void setRouteState(ControlledVehicle train, RouteState direction);

    /**
     * Sets the handling of a train.
     */
    void applyTrackBlock(ControlledVehicle train, StatusMessage switchDir);

    /**
     * Clears an aspect on a train.
     */
    void requestStart(ControlledVehicle train, ControlType2 signal);

    /**
     * Reports that a train has arrived.
     */
    void requestStop(ControlledVehicle train);

    /**
     * Reports that a train has departed.
     */
    void requestFinish(ControlledVehicle train);

    /**
     * Reports that a train has entered a block.
     */
    void setLanes(ControlledVehicle train, LaneControl block);

    /**
     * Enables or disables this listener.
     */
    void setActive(boolean enabled);

    /**
     * Shows an aspect on a train.
     */
    void setControl(ControlledVehicle train, ControlType2 signal);

    /**
     * Shows a direction on a train.
     */
    void applyRouteState(ControlledVehicle train, RouteState direction);

    /**
     * Shows the handling of a train.
     */
    void setTrackBlock(ControlledVehicle tileModule, StatusMessage switchDir);

    /**
     * Reports that a train has left a block.
     */
    void applyLanes(ControlledVehicle train, LaneControl block);

    /**
     * Applies a desired speed received for a train; fac is NaN when none was given.
     */
    void setDesiredSpeed(ControlledVehicle train, float speed, float fac);

    /**
     * Applies a position received for a train.
     */
    void setPosition(ControlledVehicle train, TrackPosition position);

    /**
     * Takes the vehicle and car limits of the licence.
     */
    default void onLicense(nl.gallafen.train.callbacks.TrainLicense license) {
        setLimit(license.getVehicleLimit());
        setCarLimit(license.getCarLimit());
    }
}
