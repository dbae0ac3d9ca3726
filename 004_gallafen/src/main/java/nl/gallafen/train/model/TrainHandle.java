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
     * Whether the item is one of the items of this handle.
     */
    default boolean contains(Configurable2 item) {
        return getAll().contains(item);
    }
}
