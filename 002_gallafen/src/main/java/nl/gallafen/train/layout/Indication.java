package nl.gallafen.train.layout;

/**
 * A mark drawn over an accessory to tell why it cannot be switched by hand.
 */
public enum Indication {
    /** The accessory is reserved for a route. */
    RESERVED
}
