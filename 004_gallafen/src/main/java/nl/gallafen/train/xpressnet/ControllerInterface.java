package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.Connection2;

/**
 * Interface for controllers, it extends the {@link Connection2} interface by control methods.
 */
public interface ControllerInterface extends Connection2 {
    /** Number of functions. */
    int MAX_FUNCTION_COUNT = 128;

    /** Maximum number of locomotive with a short address. */
    int SHORT_ADDRESS_MAX = 100;

    /**
     * Get the status of the command station.
     * 
     * @return Status code of the command station.
     */
    int getStatus2();

    /**
     * Set the speed of a locomotive.
     * 
     * @param speed
     */
    void setSpeed(int speed);

    /**
     * Whether power is on.
     * 
     * @return True if power is on.
     */
    boolean isPowerOn();

    /**
     * Enable or disable power.
     * 
     * @param power
     */
    void setPowerOn(boolean power);
}
