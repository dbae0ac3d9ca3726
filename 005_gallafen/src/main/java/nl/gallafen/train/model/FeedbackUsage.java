package nl.gallafen.train.model;

/**
 * Whether a feedback takes part in the layout. An unused feedback is kept in the layout but left
 * out of the address checks.
 */
public enum FeedbackUsage {

    USED,

    UNUSED;

    public boolean isUnused() {
        return this == UNUSED;
    }
}
