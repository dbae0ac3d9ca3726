package nl.gallafen.train.model;

/**
 * The time a feedback waits after an accessory is switched before it is reported.
 */
public final class FeedbackDelay {

    private final int millis;

    public FeedbackDelay(int millis) {
        this.millis = millis;
    }

    /**
     * @return the delay in milliseconds
     */
    public int getMillis() {
        return millis;
    }
}
