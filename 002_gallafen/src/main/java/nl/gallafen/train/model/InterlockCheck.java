package nl.gallafen.train.model;

/**
 * What interlocking asks of the type of a track section before routing a train through it.
 */
public interface InterlockCheck {

    /**
     * @return true when the type is a known one.
     */
    boolean isKnown();

    /**
     * @return true when the section is locked while it moves, as a turntable is.
     */
    boolean isLocked();
}
