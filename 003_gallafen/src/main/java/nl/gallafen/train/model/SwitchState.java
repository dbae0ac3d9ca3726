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
    CLEAR;

    /**
     * @return the states offered for choice
     */
    public static SwitchState[] choices() {
        return values();
    }
}
