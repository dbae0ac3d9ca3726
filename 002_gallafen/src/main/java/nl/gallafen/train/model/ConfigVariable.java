package nl.gallafen.train.model;

/**
 * The configuration variables (CVs) of a decoder that a vehicle editor offers by name.
 */
public enum ConfigVariable {
    DEFAULT,
    MASK,
    CHAR,
    VENDOR,
    TYPE,
    VERSION,
    REVISION,
    DATE,
    ADDRESS,
    ADDRESS_EXT,
    ADDRESS_S,
    ADDRESS_L,
    ADDRESS_H,
    ADDRESS_HH,
    ADDRESS_2,
    ADDRESS_3,
    ADDRESS_CONSIST,
    ACCELERATION,
    DECELERATION,
    SPEED,
    MIN_SPEED,
    MID_SPEED,
    MAX_SPEED,
    DCC_CONFIG,
    RAILCOM,
    ANALOG,
    FUNCTION_MAPPING,
    MOTOR_FREQUENCY,
    MOTOR_IMPULS,
    STOP_SECTION,
    VOLUME,
    BRIGHTNESS
}
