package nl.gallafen.train.model;

/**
 * The type of a booster, stored under AccessoryProperty.TYPE. The wire code is the ordinal, so
 * constants may only be added at the end.
 */
public enum BoosterType {
    /** A booster of no listed type: the default a reader falls back to. */
    OTHER;

    /**
     * A booster of a listed type is switched through a relay; one of no listed type asks for none.
     */
    public boolean usesRelay() {
        return this != OTHER;
    }

    /**
     * A booster of a listed type reports its state through a feedback; one of no listed type asks
     * for none.
     */
    public boolean usesFeedback() {
        return this != OTHER;
    }

    /**
     * A booster of a listed type is known; one of no listed type is not.
     */
    public boolean isKnown() {
        return this != OTHER;
    }

    /**
     * The limits a booster of a listed type watches: voltage, current and temperature; one of no
     * listed type watches none.
     */
    public BoosterLimits getRules() {
        return this != OTHER ? BoosterLimits.DEFAULT_LIMITS : BoosterLimits.EMPTY;
    }
}
