package nl.gallafen.train.model;

/**
 * Model abstraction for a track section.
 *
 */
public interface TrackSection extends Signal {
    
    /**
     * Return the associated signal.
     * @return the signal
     */
    RelayType getSignal();

    /**
     * Define the associated signal.
     * @param signal the signal
     */
    void setSignal(RelayType signal);

    /**
     * Return the signal direction for this block.
     * @return the direction
     */
    AccessoryColor getDirection();

    /**
     * Define the signal direction for this block.
     * @param direction the direction
     */
    void setDirection(AccessoryColor direction);

    /**
     * Return the state of this section.
     * @return the state
     */
    State getState();

    /**
     * Define the state of this section.
     */
    void setState(State state);

    /**
     * Returns the state the output of this section stands in, read from its accessory state.
     */
    default SignalState getOutputState() {
        State state = getAccessoryState();
        return (state == null) ? SignalState.NONE : SignalState.fromCode(state.getCode());
    }
}
