package nl.gallafen.train.control;

/**
 * Outcome of a command written to an interface.
 */
public enum CommandResult {

    /** The command was written and accepted. */
    SUCCEEDED,

    /** The command could not be written, or the interface refused it. */
    FAILED,

    /**
     * The command was accepted and the interface reports the resulting state itself, so nothing
     * (such as switching an output off again) follows on this side.
     */
    NOTIFIED
}
