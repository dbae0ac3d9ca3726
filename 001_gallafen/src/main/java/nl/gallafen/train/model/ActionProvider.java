package nl.gallafen.train.model;

import nl.gallafen.train.listener2.ControllerListener;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the startup events and actions of a layout and tells its listeners of their changes.
 */
public interface ActionProvider extends ItemRegistry<ControllerListener> {

    /**
     * @return the actions, in their order.
     */
    ImmutableList getActions();

    /**
     * @return all startup events, for the initial load of a listener.
     */
    ImmutableList items();

    void addListener(ControllerListener listener);

    void removeListener(ControllerListener listener);

    /**
     * The startup events are all the items of the provider.
     */
    @Override
    default ImmutableList getAllItems() {
        return items();
    }

    /**
     * Creates a startup event with the name and description; the caller adds it.
     */
    default StartupEvent createEvent(String name, String description, boolean active) {
        return new StartupEventItem(name, description, active);
    }

    /** @return all items, as {@link #getAllItems()}. */
    default ImmutableList getItems() {
        return getAllItems();
    }
}
