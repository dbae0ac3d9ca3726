package nl.gallafen.train.core;

/**
 * The groups the features of a decoder are listed under.
 */
public enum Grouping {
    SESSION,
    COUNTER
}
