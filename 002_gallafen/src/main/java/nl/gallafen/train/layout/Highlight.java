package nl.gallafen.train.layout;

/**
 * A highlight drawn over an accessory that cannot be switched by hand.
 */
public enum Highlight {
    /** The accessory is reserved for a route. */
    RESERVED
}
