package nl.gallafen.train.control4;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.CarLanes;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.ItemListener2;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.path.TrackBlock;
import nl.gallafen.train.route.RouteState;

/**
 * Listener interface for train events.
 */
public interface TrainEventListener extends CarFactory, ItemListener2 {
    /**
     * Sets the position of a train.
     */
    void updatePosition(Vehicle train, double position, long runTime);

    /**
     * Sets the speed of a train.
     */
    void updateSpeed(Vehicle train, float current, float target);

    /**
     * Sets an aspect on a train.
     */
    void setAspect(Vehicle train, ControlType2 signal);

    /**
     * Sets a direction on a train.
     */
    void setDirection(Vehicle train, RouteState direction);

    /**
     * Sets the handling of a train.
     */
    void setHandling(Vehicle train, TrackBlock switchDir);

    /**
     * Clears an aspect on a train.
     */
    void clearAspect(Vehicle train, ControlType2 signal);

    /**
     * Reports that a train has arrived.
     */
    void onArrive(Vehicle train);

    /**
     * Reports that a train has departed.
     */
    void onDepart(Vehicle train);

    /**
     * Reports that a train has entered a block.
     */
    void enterSection(Vehicle train, CarLanes block);

    /**
     * Enables or disables this listener.
     */
    void setEnabled(boolean enabled);

    /**
     * Shows an aspect on a train.
     */
    void showAspect(Vehicle train, ControlType2 signal);

    /**
     * Shows a direction on a train.
     */
    void showDirection(Vehicle train, RouteState direction);

    /**
     * Shows the handling of a train.
     */
    void showHandling(Vehicle tileModule, TrackBlock switchDir);

    /**
     * Reports that a train has left a block.
     */
    void leaveSection(Vehicle train, CarLanes block);
}
