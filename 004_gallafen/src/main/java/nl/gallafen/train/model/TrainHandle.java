package nl.gallafen.train.model;

import nl.gallafen.train.events.Listener;

/**
 * Handle with layout, scheduler, state and listeners.
 */
public interface TrainHandle extends ItemCollection {


    /**
     * Layout served by this handle.
     */
    Layout getLayout();


    /**
     * Scheduler served by this handle.
     */
    Scheduler getScheduler();


    /**
     * Initialize this handle.
     */
    void initialize();


    /**
     * Get the state of this handle.
     */
    int getState();

    /**
     * Set the state of this handle.
     */
    void setState(int aState);


    void addListener(Listener pListener);


    void removeListener(Listener pListener);

    /**
     * Whether the item, or another of the same name, is one of the items of this handle; the
     * editors keep the names of their items unique by it.
     */
    default boolean contains(Configurable2 item) {
        return getAll().contains(item) || containsName(item.getName2());
    }
}
