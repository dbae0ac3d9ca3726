package nl.gallafen.train.model;

/**
 * The options a controller can be configured with.
 */
public enum ConfigKey2 {
    /** Reads the state of the vehicles from the device after connecting. */
    INIT_VEHICLES,
    /** Reads the state of the accessories from the device after connecting. */
    INIT_ACCESSORIES
}
