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
     * Sets the position of a train.
     */
    void updatePosition(ControlledVehicle train, double position, long runTime);

    /**
     * Sets the position of a train; the flag is true for an event (a move by the given distance
     * in the given time) and false for a permanent state, as the vehicle's tryPosition takes it.
     */
    void updatePosition(ControlledVehicle train, double position, long runTime, boolean silent);

    /**
     * Sets the speed of a train.
     */
    void updateSpeed(ControlledVehicle train, float current, float target);

    /**
     * Sets an aspect on a train.
     */
    void setAspect(ControlledVehicle train, ControlType2 signal);

    /**
     * Sets a direction on a train.
     */
    void setRouteState(ControlledVehicle train, RouteState direction);

    /**
     * Sets the handling of a train.
     */
    void setHandling(ControlledVehicle train, StatusMessage switchDir);

    /**
     * Clears an aspect on a train.
     */
    void clearAspect(ControlledVehicle train, ControlType2 signal);

    /**
     * Reports that a train has arrived.
     */
    void onArrive(ControlledVehicle train);

    /**
     * Reports that a train has departed.
     */
    void onDepart(ControlledVehicle train);

    /**
     * Reports that a train has entered a block.
     */
    void enterSection(ControlledVehicle train, LaneControl block);

    /**
     * Enables or disables this listener.
     */
    void setEnabled(boolean enabled);

    /**
     * Shows an aspect on a train.
     */
    void showAspect(ControlledVehicle train, ControlType2 signal);

    /**
     * Shows a direction on a train.
     */
    void showDirection(ControlledVehicle train, RouteState direction);

    /**
     * Shows the handling of a train.
     */
    void showHandling(ControlledVehicle tileModule, StatusMessage switchDir);

    /**
     * Reports that a train has left a block.
     */
    void leaveSection(ControlledVehicle train, LaneControl block);

    /**
     * Applies a desired speed received for a train; fac is NaN when none was given.
     */
    void setDesiredSpeed(ControlledVehicle train, float speed, float fac);

    /**
     * Applies a position received for a train.
     */
    void setPosition(ControlledVehicle train, TrackPosition position);
}
