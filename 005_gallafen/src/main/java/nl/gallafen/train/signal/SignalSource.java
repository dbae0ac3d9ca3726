package nl.gallafen.train.signal;

import nl.gallafen.train.model.Block2;

/**
 * Track element that may act as a source for signal aspects.
 */
public interface SignalSource extends ConnectedElement {
    /**
     * Gets the signal source.
     *
     * @return The signal source.
     */
    SourceReference getSource();

    /**
     * Sets the signal source.
     *
     * @param source The signal source;
     */
    void setSource(Block2 source);
}
