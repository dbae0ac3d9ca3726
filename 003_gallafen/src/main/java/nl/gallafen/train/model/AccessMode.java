package nl.gallafen.train.model;

/**
 * How a part may be used by a route or a train.
 */
public enum AccessMode {
    /** No restriction. */
    NONE,
    /** Only one user at a time. */
    EXCLUSIVE,
    /** Not to be used. */
    FORBIDDEN
}
