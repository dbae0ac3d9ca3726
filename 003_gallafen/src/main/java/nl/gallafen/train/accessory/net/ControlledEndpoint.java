/*
 * Base for network endpoints bound to one Layout. It keeps a registry of observers, each of which
 * is called with this endpoint whenever the endpoint's client set changes. Subclasses trigger that
 * by calling notifyClientsChanged after they add or remove clients.
 */
package nl.gallafen.train.accessory.net;

import java.util.function.Consumer;

import nl.gallafen.train.listener.Observer;
import nl.gallafen.train.model.Layout;
import nl.gallafen.util.ListenerRegistry;

public abstract class ControlledEndpoint implements Observable {

    protected ControlledEndpoint(Layout p_controller) {
        controller = p_controller;
        listeners = ListenerRegistry.create();
    }

    public final Layout getController() {
        return controller;
    }

    /**
     * Runs on the caller's thread, so a slow observer delays whichever client change triggered it.
     */
    protected final void notifyClientsChanged() {
        listeners.forEach((Consumer<Observer>)observer -> observer.clientsChanged(this));
    }

    @Override
    public void addListener(Observer p_item) {
        listeners.add(p_item);
    }

    @Override
    public void removeListener(Observer p_item) {
        listeners.remove(p_item);
    }

    private final Layout controller;
    private final ListenerRegistry listeners;

}
