package nl.gallafen.train.model;

/**
 * Aspects of a signal with speed divisions. A name such as CLR_LIM reads as the indication for the
 * signal itself followed by the one for the next signal: STP stop, CLR clear, LIM limited, MED
 * medium, DIV diverging, SLW slow, RES restricting; ADV_ is advance, TL_SID take siding. The names
 * that hold OFF or TO tell which heads are dark; ALL lights every lamp.
 */
public enum DivisionAspect implements Aspect2, DrawState {

    /**
     * No aspect set.
     */
    NONE,
    STP,
    TL_SID,
    CLR,
    CLR_STP,
    CLR_LIM,
    CLR_MED,
    CLR_DIV,
    CLR_SLW,
    CLR_RES,
    ADV_CLR_STP,
    ADV_CLR_LIM,
    ADV_CLR_MED,
    ADV_CLR_DIV,
    ADV_CLR_SLW,
    LIM_CLR,
    LIM_STP,
    LIM_LIM,
    LIM_MED,
    LIM_DIV,
    LIM_SLW,
    LIM_RES,
    MED_CLR,
    MED_STP,
    MED_LIM,
    MED_MED,
    MED_DIV,
    MED_SLW,
    MED_RES,
    DIV,
    DIV_CLR,
    DIV_STP,
    DIV_LIM,
    DIV_MED,
    DIV_DIV,
    SLW_CLR,
    SLW_STP,
    SLW_LIM,
    SLW_MED,
    SLW_SLW,
    RES,
    OFF,
    _OFF,
    __OFF,
    OFF_OFF,
    _OFF_OFF,
    TO_OFF,
    _TO_OFF,
    TO__OFF,
    OFF_TO,
    OFF_MED,
    _OFF_MED,
    _MED_OFF,
    /**
     * Every lamp lit; drawings fall back to this for aspects of another kind.
     */
    ALL;

    @Override
    public boolean isDefined() {
        return this != NONE;
    }
}
