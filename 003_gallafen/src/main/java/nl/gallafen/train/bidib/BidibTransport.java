package nl.gallafen.train.bidib;

import nl.gallafen.train.accessory.net.Observable;
import nl.gallafen.train.accessory.net.ProtocolType;

/**
 * BiDiB message handling over streams.
 */
public interface BidibTransport extends Observable {

    /** The default port. */
    int DEFAULT_PORT = 62875;

    /** Size of the receive buffer. */
    int RECEIVE_BUFFER = 512;

    /**
     * Deliver a message to observers.
     *
     * @param msg Response
     */
    void deliver(Response msg);

    /**
     * The protocol of this transport.
     *
     */
    ProtocolType getType();

}
