package nl.gallafen.train.model;

/**
 * Aspects of a signal with three lamps stacked vertically.
 */
public enum LightAspect implements Aspect2, Value {

    /**
     * No aspect set.
     */
    NONE,
    STOP,
    GO,
    EXPECT_STOP,
    EXPECT_GO,
    /**
     * Drive on sight.
     */
    SIGHT,
    /**
     * Every lamp lit; drawings fall back to this for aspects of another kind.
     */
    ALL;

    /**
     * Aspect used when none is given: no aspect set.
     */
    public static final LightAspect DEFAULT = NONE;

    @Override
    public boolean isDefined() {
        return this != NONE;
    }
}
