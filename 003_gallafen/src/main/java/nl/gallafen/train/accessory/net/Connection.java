package nl.gallafen.train.accessory.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.logging.Logger;

/**
 * One socket accepted by a ConnectionGroup; the peer's address and port are those of the socket.
 */
public abstract class Connection implements Endpoint {

    protected Connection(ConnectionGroup p_owner, Socket p_socket) {
        owner = p_owner;
        socket = p_socket;
    }

    @Override
    public final InetAddress getAddress() {
        return socket.getInetAddress();
    }

    @Override
    public final int getPort() {
        return socket.getPort();
    }

    public final boolean isClosed() {
        return socket.isClosed();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    @Override
    public String toString() {
        return getAddress().getHostAddress();
    }

    protected final static Logger LOG = Logger.getLogger(Connection.class.getName());
    protected final ConnectionGroup owner;
    private final Socket socket;

}
