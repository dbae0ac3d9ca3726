package nl.gallafen.train.layout;

import nl.gallafen.train.model.RailItem;

/**
 * Something that a stop can be detached from, such as the item that hosts the label of the stop.
 */
public interface StopDetacher {

    /**
     * Detaches the given stop from this holder.
     */
    void detachStop(RailItem stop);
}
