package nl.gallafen.train.model;

/**
 * The kind of product an accessory is driven as; it tells a driver which commands the accessory
 * takes.
 */
public enum ProductModel implements ProductCategory {
    /** A plain accessory decoder. */
    DEFAULT,
    /** An accessory decoder that shows signal aspects. */
    ASPECT,
    /** An output of an Arduino based station. */
    ARDUINO_OUTPUT,
    /** A turnout of an Arduino based station. */
    ARDUINO_TURNOUT,
    /** A channel of a DMX512 universe. */
    DMX512,
    /** An accessory of the station itself. */
    SC_ACCESSORY
}
