package nl.gallafen.train.core;

import nl.gallafen.train.device.DeviceList;
import nl.gallafen.train.device.DeviceType;

/**
 * The devices a command station reported, together with the type that tells their properties.
 */
public interface DeviceProject {

    /**
     * @return the type of the top devices, whose properties the device table shows as columns
     */
    DeviceType getRootType();

    /**
     * @return the devices, sorted by address
     */
    DeviceList getDevices();

    /**
     * @return whether any device was reported
     */
    default boolean hasItems() {
        return getDevices().iterator().hasNext();
    }
}
