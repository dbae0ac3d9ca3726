package nl.gallafen.train.model;

/**
 * Which outputs of an aspect run on the timer: none, the first, the first two or all.
 */
public enum OutputSelection {
    NONE,
    SINGLE,
    DOUBLE,
    ALL
}
