package nl.gallafen.train.listener;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Event;

/**
 * Receives the changes of the accessories of the track; every callback does nothing here, so a
 * subclass overrides only the ones it wants.
 *
 * @param <T> the kind of accessory
 */
public abstract class TrackListener<T> {

    /**
     * @param accessory the accessory that changed
     */
    public void onChanged(T accessory) {
    }

    /**
     * @param accessory the accessory that was removed
     */
    public void onRemoved(T accessory) {
    }

    /**
     * @param accessory the accessory whose state changed
     */
    public void accessoryStateChanged(Accessory accessory) {
    }

    /**
     * @param accessory the accessory that was updated as a whole
     */
    public void accessoryUpdated(Accessory accessory) {
    }

    /**
     * @param element the element that was updated as a whole
     */
    public void elementUpdated(Event element) {
    }
}
