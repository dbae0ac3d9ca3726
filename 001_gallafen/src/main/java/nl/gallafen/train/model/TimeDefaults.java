package nl.gallafen.train.model;

/**
 * The time a time control shows when it is given no time.
 */
public final class TimeDefaults {

    /** Midnight, where a full-day time control starts. */
    private static final int DEFAULT_SECONDS = 0;

    /** @return the default time in seconds past midnight */
    public static int getDefaultSeconds() {
        return DEFAULT_SECONDS;
    }

    private TimeDefaults() {
    }
}
