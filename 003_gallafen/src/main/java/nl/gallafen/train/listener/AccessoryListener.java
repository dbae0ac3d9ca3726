package nl.gallafen.train.listener;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.Reservation;

/**
 * Receives the changes of accessories.
 */
public interface AccessoryListener {

    /**
     * @param accessory the accessory that is shown
     */
    void accessoryShown(Accessory accessory);

    /**
     * @param accessory the accessory that is hidden
     */
    void accessoryHidden(Accessory accessory);

    /**
     * @param accessory the accessory that is reserved
     */
    void accessoryReserved(Accessory accessory, Reservation reservation);

    /**
     * @param event the accessory whose part changed
     * @param key the part that changed
     * @param value the new value
     */
    void partChanged(Event event, PartKey key, Object value);
}
