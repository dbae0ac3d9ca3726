package nl.gallafen.train.session;

import nl.gallafen.train.listener2.ClientsListener;

/**
 * Tells its clients listeners when the connected clients change; it is itself the client
 * information they receive.
 */
public interface Notifier extends ClientInfo {

    void addClientsListener(ClientsListener listener);

    void removeClientsListener(ClientsListener listener);
}
