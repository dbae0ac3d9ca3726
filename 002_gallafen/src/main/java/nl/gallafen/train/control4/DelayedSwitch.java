package nl.gallafen.train.control4;

/**
 * Listener of a {@link SpeedSelector} that is told about its delayed speed changes.
 */
public interface DelayedSwitch {
    /**
     * Called when a pending speed change is cancelled.
     *
     * @param stopped true when the cancelled target was speed step 0
     */
    void requestOff(boolean stopped);

    /**
     * Called when a new stage of a staged speed change is planned.
     *
     * @param active true when the stage accelerates
     */
    void setActive(boolean active);
}
