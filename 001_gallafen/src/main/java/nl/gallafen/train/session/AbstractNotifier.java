/*
 * Shares one Host model and one listener registry per instance; subclasses call
 * notifyClientsChanged after their client set changes, and each registered ClientsListener then
 * receives this notifier through clientsChanged.
 */
package nl.gallafen.train.session;

import java.util.function.Consumer;

import nl.gallafen.train.listener2.ClientsListener;
import nl.gallafen.train.model.Host;
import nl.gallafen.util.ListenerRegistry;

public abstract class AbstractNotifier implements Notifier {
    private final Host model;
    /**
     * List of registered listeners
     */
    private final ListenerRegistry listeners;

    protected AbstractNotifier(final Host model) {
        super();
        this.model = model;
        this.listeners = ListenerRegistry.create();
    }

    public final Host getModel() {
        return this.model;
    }

    /**
     * Update listeners when clients has changed
     */
    protected final void notifyClientsChanged() {
        // The cast gives the lambda its parameter type so the registry hands each entry over as a
        // ClientsListener; the notifier itself, not the model, is passed as the source.
        this.listeners.forEach((Consumer<ClientsListener>) listener -> listener.clientsChanged(AbstractNotifier.this));
    }

    /**
     * Add clients listener
     */
    @Override
    public void addClientsListener(final ClientsListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Remove clients listener
     */
    @Override
    public void removeClientsListener(final ClientsListener listener) {
        this.listeners.remove(listener);
    }
}
