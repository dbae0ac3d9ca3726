package nl.gallafen.communication.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A node on the network that datagrams can be sent to.
 */
public interface Node {

    /**
     * @throws UnknownHostException when the node's address can't be made into a host address
     */
    InetAddress getAddress() throws UnknownHostException;
}
