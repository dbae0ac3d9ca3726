package nl.gallafen.train.model.handlers;

import nl.gallafen.train.handlers.HandlerEvent;
import nl.gallafen.train.model.Accessory2;

/**
 * Reads the value a state source gives for an item. A new reader of a source is reported to its
 * listeners as a handler event.
 */
public interface StateReader extends HandlerEvent {
    /**
     * The reader of a source that reads nothing: it gives null for every item.
     */
    StateReader NONE = item -> null;

    /**
     * @return the value read for the item, or null when there is none
     */
    Object read(Accessory2 item);
}
