package nl.gallafen.train.model;

/**
 * The state a switch output is put in.
 */
public enum SwitchState {
    /** Left as it is. */
    NONE,
    /** Switched on. */
    SET,
    /** Switched off. */
    CLEAR
}
