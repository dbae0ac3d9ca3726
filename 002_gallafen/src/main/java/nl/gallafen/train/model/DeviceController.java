package nl.gallafen.train.model;

import nl.gallafen.train.events.DeviceSignalListener;

/**
 * A controller that runs connected devices and reports their signals to listeners.
 *
 */
public interface DeviceController {

    /**
     * The scheduler the controller runs its device tasks on.
     * 
     * @return the scheduler
     */
    Scheduler getVehicle();

    /**
     * Add a listener for the signals of the connected devices.
     * 
     */
    void addListener(DeviceSignalListener listener);

    /**
     * Remove a listener added with {@link #addListener(DeviceSignalListener)}.
     * 
     */
    void removeListener(DeviceSignalListener listener);

    /**
     * Stop all devices of this controller.
     */
    void stop();

    /**
     * Release the resources of this controller; it is not used afterwards.
     */
    void dispose();

}
