package nl.gallafen.train.listener;

import nl.gallafen.train.model.Item;

/**
 * Receives the changes of items; every callback does nothing here, so a subclass overrides only
 * the ones it wants.
 */
public abstract class ItemAdapter {

    /**
     * @param item the item that changed
     */
    public void itemChanged(Item item) {
    }

    /**
     * @param item the item that was created
     */
    public void itemCreated(Item item) {
    }

    /**
     * @param item the item that was updated
     */
    public void itemUpdated(Item item) {
    }

    /**
     * @param item the item that was deleted
     */
    public void itemDeleted(Item item) {
    }
}
