package nl.gallafen.train.model;

/**
 * Aspects of a mast signal with a board of lamp pairs. The C suffix marks the cab-signal variant
 * of an aspect, which looks the same on the board; _EXPECT shows every lamp dark while the next
 * aspect is awaited, and ALL lights every group.
 */
public enum MastSignalAspect implements Aspect2 {

    /**
     * No aspect set.
     */
    NONE,
    VL,
    VLC,
    A,
    AC,
    R,
    RC,
    RCAC,
    RN,
    RNAC,
    _EXPECT,
    ALL;

    @Override
    public boolean isDefined() {
        return this != NONE;
    }
}
