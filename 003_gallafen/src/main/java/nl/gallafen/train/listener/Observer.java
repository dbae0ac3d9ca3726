package nl.gallafen.train.listener;

import nl.gallafen.train.accessory.net.Observable;

/**
 * Called when the client list of a server changes.
 */
public interface Observer {

    /**
     * @param source the server whose clients changed
     */
    void clientsChanged(Observable source);
}
