package nl.gallafen.train.model;

import nl.gallafen.train.listener2.ControllerListener;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the startup events and actions of a layout and tells its listeners of their changes.
 */
public interface ActionProvider {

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
}
