package nl.gallafen.train.control;

/**
 * The control state of an object.
 */
public enum ControlState {
    /**
     * No state known.
     */
    NONE,
    /**
     * The object is in view but not in control.
     */
    IN_VIEW,
    /**
     * The object is in control.
     */
    IN_CONTROL;

    /**
     * Returns {@code true} if there is no known state.
     * 
     * @return {@code true} if the state is not set, otherwise {@code false}
     */
    public boolean isNone() {
        // NONE also stands for a state that was never set.
        return this == NONE;
    }

    /**
     * Returns {@code true} if the object is visible.
     * 
     * @return {@code true} if {@code this == IN_VIEW}
     */
    public boolean isInView() {
        return this == IN_VIEW;
    }

    /**
     * Returns {@code true} if the object is under control.
     * 
     * @return {@code true} if {@code this == IN_CONTROL}
     */
    public boolean isInControl() {
        return this == IN_CONTROL;
    }
}
