package nl.gallafen.train.model;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.io.SocketEndpoints;

/**
 * A connected client shown by its name and description, with the socket endpoints it is reached
 * through.
 */
public interface Described {

    long getId();

    String getName();

    String getDescription();

    /**
     * The endpoints of the client's socket; the panels show their local port.
     */
    SocketEndpoints getIcon();

    /**
     * Queues a message for the client.
     */
    void send(ByteMessage message);
}
