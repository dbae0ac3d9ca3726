package nl.gallafen.train.session;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Location2;

/**
 * Defines how a controller controls several units.
 */
public interface RouteController {
    // device control

    /**
     * Close the session
     */
    void close();

    /**
     * Reset the session
     */
    void reset();

    /**
     * Current online status of the controlled device.
     */
    ControlAction getState();

    // switch control

    void setSignal(int address);

    // engine control

    void setTargetSpeed(int address, float speed, Direction direction);

    // route control

    void setRoute(int address, int index, Location2 location);

    /**
     * The return values of these queries and commands report the unit state for the given address.
     */
    boolean isActive(int address);

    boolean isSwitchSet(int address, int index);

    boolean setSignalAspect(int address, int outputs, int mask, CvMode option);

    void resetSection(int trackId);

    void setPosition(int address, AccessoryColor state, boolean active);
}
