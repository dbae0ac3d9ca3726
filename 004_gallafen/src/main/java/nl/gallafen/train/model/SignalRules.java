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
}
