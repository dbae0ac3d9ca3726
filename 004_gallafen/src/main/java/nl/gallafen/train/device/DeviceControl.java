package nl.gallafen.train.device;

import nl.gallafen.train.control.DeviceProperty;

/**
 * The editable properties of a train system's device, read per property.
 */
public interface DeviceControl {

    /**
     * @param property the property to read
     * @return the value the property holds, of the property's value class
     */
    Object getProperty(DeviceProperty property);
}
