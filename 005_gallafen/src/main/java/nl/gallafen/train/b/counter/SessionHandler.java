package nl.gallafen.train.b.counter;

import nl.gallafen.train.core.Connection;
import nl.gallafen.train.core.ConnectionHandler;

/**
 * The handler of a session feature over a connection to its decoder.
 */
public final class SessionHandler extends ConnectionHandler {

    private final Session session;

    public SessionHandler(Connection device, Session session) {
        super(device);
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
