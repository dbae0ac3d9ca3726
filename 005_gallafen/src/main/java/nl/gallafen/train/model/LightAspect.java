package nl.gallafen.train.model;

/**
 * Aspects of a signal with three lamps stacked vertically.
 */
public enum LightAspect implements Aspect2 {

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

    @Override
    public boolean isDefined() {
        return this != NONE;
    }
}
