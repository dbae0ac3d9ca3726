package nl.gallafen.train.device;

/**
 * What changed on a device, as told to its listeners.
 */
public enum DeviceChange {
    /** The type of the device. */
    TYPE,
    /** The data the device reported about itself. */
    DEVICE_DATA,
    /** The nodes of the device. */
    NODES,
    /** The measurement channels the device offers. */
    MEASUREMENT_DEVICES
}
