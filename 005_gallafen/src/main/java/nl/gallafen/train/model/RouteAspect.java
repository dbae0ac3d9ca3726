package nl.gallafen.train.model;

/**
 * Aspects of a route signal: the main lamps show CLEAR, CAUTION or DANGER, and the DIVERG names
 * add the side indicator for a diverging route. PRE_ marks the announcement of the next signal's
 * diverging route; ALL lights every lamp.
 */
public enum RouteAspect implements Aspect2 {

    /**
     * No aspect set.
     */
    NONE,
    CLEAR,
    CAUTION,
    /**
     * Announces a CAUTION at the next signal.
     */
    PRE_CAUTION,
    DANGER,
    DIVERG,
    DIVERG_CAUTION,
    PRE_DIVERG,
    /**
     * Announces a PRE_DIVERG at the next signal.
     */
    ADV_DIVERG,
    DIVERG_PRE_DIVERG,
    _DIVERG,
    ALL;

    @Override
    public boolean isDefined() {
        return this != NONE;
    }
}
