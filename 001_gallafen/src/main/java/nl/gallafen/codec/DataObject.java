package nl.gallafen.codec;

import nl.gallafen.io.SocketEndpoint;
import nl.gallafen.train.model.SessionState;

/**
 * The details a server keeps of one client session: the two ends of its connection and the part
 * the client plays.
 */
public interface DataObject extends SocketEndpoint {

    /**
     * @return the part the client plays in the session: master or slave
     */
    SessionState getStatus();
}
