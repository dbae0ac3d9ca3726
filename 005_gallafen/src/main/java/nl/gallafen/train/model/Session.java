package nl.gallafen.train.model;

import nl.gallafen.train.layout.Layout;

/**
 * Session used to route model operations to the active connection.
 * <p>
 * It provides access to the connection state, the priority, scheduled tasks and the layout
 * registry.
 * </p>
 */
public interface Session {

    /**
     * Indicates whether the underlying connection is currently established.
     *
     * @return {@code true} when the session's connection is connected; {@code false} otherwise
     */
    boolean isConnected();

    /**
     * Sets the priority value.
     *
     * @param priority the priority value
     */
    void setPriority(int priority);

    /**
     * Provides access to the layout registry.
     *
     * @return the {@link Layout} instance
     */
    Layout getRegistry();

    /**
     * Schedules a one-shot task after the specified delay.
     *
     * @param task the task to run
     * @param delay the delay before executing the task
     */
    void scheduleTask(Runnable task, int delay);

    /**
     * Finds the item for the given class.
     *
     * @param type the item class
     * @return the found item, or {@code null}
     */
    Item find(Class type);

    /**
     * Attaches the given item as the given class.
     *
     * @param item the {@link Item} to attach
     * @param type the item class
     * @return the attached item, or {@code null}
     */
    Item attach(Item item, Class type);

    /**
     * Detaches the given item from the given class.
     *
     * @param item the item to detach
     * @param type the item class
     */
    void detach(Item item, Class type);
}
