package nl.gallafen.train.accessory.net;

import java.io.IOException;
import java.net.InetAddress;

/**
 * A remote peer, reached at an address and port, that is started once and closed at the end.
 */
public interface Endpoint {

    InetAddress getAddress();

    int getPort();

    void start();

    void close() throws IOException;
}
