package nl.gallafen.train.model;

/**
 * Which outputs of a signal aspect blink: none, the first, the first two or all of them.
 */
public enum BlinkMode {
    NONE, SINGLE, DOUBLE, ALL
}
