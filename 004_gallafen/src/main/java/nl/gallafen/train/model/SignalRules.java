package nl.gallafen.train.model;

/**
 * Rule flags and coverage for a country's signals.
 */
public interface SignalRules extends State {

    boolean isSpeedControlled();

    boolean isShunting();
    boolean isAnnounced();
    boolean isMultiAspect();
    boolean isRelayBased();
    boolean isLocked();

    CoverageLevel getCoverage();
    Country getCountry();

    /** Flag of {@link #isSpeedControlled()} in {@link #getFlags()}. */
    int SPEED_CONTROLLED = 1;
    /** Flag of {@link #isShunting()} in {@link #getFlags()}. */
    int SHUNTING = 2;
    /** Flag of {@link #isAnnounced()} in {@link #getFlags()}. */
    int ANNOUNCED = 4;
    /** Flag of {@link #isMultiAspect()} in {@link #getFlags()}. */
    int MULTI_ASPECT = 8;
    /** Flag of {@link #isRelayBased()} in {@link #getFlags()}. */
    int RELAY_BASED = 16;
    /** Flag of {@link #isLocked()} in {@link #getFlags()}. */
    int LOCKED = 32;

    /**
     * The rule flags of these rules as one bit set.
     */
    default int getFlags() {
        int flags = 0;
        if (isSpeedControlled()) flags |= SPEED_CONTROLLED;
        if (isShunting()) flags |= SHUNTING;
        if (isAnnounced()) flags |= ANNOUNCED;
        if (isMultiAspect()) flags |= MULTI_ASPECT;
        if (isRelayBased()) flags |= RELAY_BASED;
        if (isLocked()) flags |= LOCKED;
        return flags;
    }
}
