package nl.gallafen.train.model;

import java.util.Collection;

/**
 * Receiver for collections.
 */
public interface CollectionSink {

    // Event handling ---------------------------------------------------------

    /**
     * Handle a collection.
     *
     * @param pCollection Collection.
     */
    void accept(Collection pCollection);
}
