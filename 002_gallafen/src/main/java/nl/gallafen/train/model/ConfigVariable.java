package nl.gallafen.train.model;

/**
 * The configuration variables (CVs) of a decoder that a vehicle editor offers by name.
 */
public enum ConfigVariable {
    DEFAULT,
    MASK,
    VENDOR,
    TYPE,
    VERSION,
    REVISION,
    ADDRESS,
    ADDRESS_S,
    ADDRESS_L,
    ADDRESS_H,
    ADDRESS_HH,
    DCC_CONFIG,
    RAILCOM,
    FUNCTION_MAPPING,
    VOLUME,
    BRIGHTNESS
}
