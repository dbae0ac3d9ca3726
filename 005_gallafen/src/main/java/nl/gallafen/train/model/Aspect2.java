package nl.gallafen.train.model;

/**
 * An aspect a signal can show; the signal drawings take one and draw the lamps for it.
 */
public interface Aspect2 {

    /**
     * Indicates if a real aspect is set.
     *
     * @return {@code false} for the "no aspect" value; {@code true} otherwise.
     */
    boolean isDefined();
}
