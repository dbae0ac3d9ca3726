package nl.gallafen.train.layout;

/**
 * The different sections of a CombiSignal.
 */
public enum SignalTarget {
    /**
     * Not set.
     */
    NONE,
    /**
     * Home section.
     */
    HOME,
    /**
     * Warning section.
     */
    WARNING
}
