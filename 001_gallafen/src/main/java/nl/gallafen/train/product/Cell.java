package nl.gallafen.train.product;

/**
 * The product family an accessory device belongs to.
 */
public enum Cell {

    /**
     * Standard accessory decoders.
     */
    STANDARD,

    DECODER63,

    OM32,

    MX8,

    ARDUINO,

    /**
     * Any device without a family of its own.
     */
    OTHER;
}
