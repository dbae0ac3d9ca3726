package nl.gallafen.train.model;

/**
 * Aspects of a signal with approach indications. A name reads as the indication for the signal
 * itself followed by the one for the next signal: STP stop, CLR clear, APP approach, ADV advance,
 * DIV diverging, LIM limited, RES restricting. The names that hold OFF tell which heads are dark;
 * ALL lights every lamp.
 */
public enum ApproachAspect implements Aspect2 {

    /**
     * No aspect set.
     */
    NONE,
    STP,
    CLR,
    APP,
    ADV_APP,
    APP_ADV,
    APP_DIV,
    APP_LIM,
    APP_RES,
    APP_OFF,
    DIV_APP,
    DIV_ADV_APP,
    DIV_APP_DIV,
    DIV_CLR,
    DIV_CLR_LIM,
    RES,
    OFF,
    _OFF,
    __OFF,
    /**
     * Every lamp lit; drawings fall back to this for aspects of another kind.
     */
    ALL;

    @Override
    public boolean isDefined() {
        return this != NONE;
    }
}
