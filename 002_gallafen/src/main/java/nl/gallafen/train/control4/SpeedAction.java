package nl.gallafen.train.control4;

/**
 * Actions when a speed request is processed.
 */
enum SpeedAction {
    /**
     * No change needed.
     */
    NONE,
    /**
     * Cancel the pending change.
     */
    CANCEL,
    /**
     * Immediate handling.
     */
    DIRECT,
    /**
     * Resetting the pending change is needed.
     */
    RESET
}
