package nl.gallafen.train.model;

/**
 * The type of a booster, stored under AccessoryProperty.TYPE. The wire code is the ordinal, so
 * constants may only be added at the end.
 */
public enum BoosterType {
    /** A booster of no listed type: the default a reader falls back to. */
    OTHER,
}
