package nl.gallafen.train.model;

/**
 * The side of a block that is looked at: the next side, faced when travelling forward, or the
 * previous side.
 */
public enum ModeValue {
    NEXT,
    PREV;

    public boolean isForward() {
        return this == NEXT;
    }

    /**
     * A value that faces neither side has no direction.
     */
    public boolean isNeutral() {
        return this != NEXT && this != PREV;
    }
}
