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
     * @return SET for a set bit, CLEAR otherwise
     */
    public static SwitchState fromBit(boolean bit) {
        return bit ? SET : CLEAR;
    }

    /**
     * @return whether the output is switched on
     */
    public boolean isEnabled() {
        return this == SET;
    }

    /**
     * @return the states offered for choice
     */
    public static SwitchState[] choices() {
        return values();
    }
}
