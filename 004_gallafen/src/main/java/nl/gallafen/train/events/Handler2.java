package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;

/**
 * Base interface for event handlers.
 */
public interface Handler2 {

    /**
     * Called upon changes to the connected event source.
     * @param source The event source that was changed.
     */
    void onEvent(Configurable2 source);

    /**
     * Method fired upon an event with additional information.
     * @param target The target of the listener.
     * @param property The property that changed.
     * @param value The new value that was set.
     */
    void onEventWith(Configurable2 target, Property property, Object value);
}
