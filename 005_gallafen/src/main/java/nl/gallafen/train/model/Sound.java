package nl.gallafen.train.model;

/**
 * The device kind of a sound accessory.
 */
public interface Sound extends DeviceCategory {
}
