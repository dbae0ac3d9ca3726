package nl.gallafen.train.signal;

import nl.gallafen.train.model.Labelled;

/**
 * An element on the track that can be switched active and is ordered by its parent first.
 */
public interface TrackElement extends Comparable {

    boolean getActive();

    void setActive(boolean value);

    /**
     * @param other the other element
     * @return {@code true} if both are the same element
     */
    boolean isSameAs(TrackElement other);

    /**
     * @return the element this one belongs to, or {@code null} when it has none.
     */
    Labelled getParent();
}
