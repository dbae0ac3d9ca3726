package nl.gallafen.train.layout;

/**
 * Why a turnout on the board cannot be switched by hand; the first reason found is shown.
 */
public enum LockReason {
    /** The turnout lies in an occupied route. */
    RESERVED,
    /** The turnout is in manual mode. */
    MANUAL,
    /** The route of the turnout limits its states. */
    LIMITED
}
