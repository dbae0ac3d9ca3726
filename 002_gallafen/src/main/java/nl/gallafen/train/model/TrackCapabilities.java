package nl.gallafen.train.model;

/**
 * The directions in which trains may use a piece of track.
 */
public enum TrackCapabilities {

    FORWARD,
    REVERSE,
    BOTH_WAYS;

    public boolean isForward() {
        return this == FORWARD;
    }

    public boolean isReverse() {
        return this == REVERSE;
    }

    public boolean isBothWays() {
        return this == BOTH_WAYS;
    }
}
