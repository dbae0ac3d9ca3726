/*
 * Opens a TCP connection to the host and port named in a request's address and closes the socket
 * it last opened. The socket field is guarded by the instance lock. connect stores it only after
 * the connection object is built, and close takes it out under the lock and closes it outside.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.communication.network.HostAndPort;
import nl.gallafen.communication.network.SerialServer;

public final class SocketConnector extends Connector {

    private static final Logger LOG = Logger.getLogger(SocketConnector.class.getName());
    /**
     * Used for both the input and the output buffer size.
     */
    private static final int BUFFER_SIZE = 1024;

    private Socket socket;

    @Override
    public ConnectionType2 getType() {
        return ConnectionType2.SOCKET;
    }

    @Override
    public synchronized boolean isConnected() {
        return socket != null;
    }

    @Override
    @SneakyThrows
    public Connection connect(Describable request) {
        HostAndPort address = parseHostAndPort(request.getAddress());
        SerialServer server = SerialServer.resolve(address.getHost());
        // A host that SerialServer cannot resolve gives null here.
        if (server == null) {
            throw new IOException("No network address specified");
        } else {
            InetAddress inetAddress = server.getInetAddress();
            int port = address.getPort();
            int timeout = request.getTimeout();
            Socket socket;
            try {
                InetSocketAddress inetSocketAddress = new InetSocketAddress(inetAddress, port);
                socket = new Socket();
                // Turns off Nagle's algorithm, so small command frames go out at once.
                socket.setTcpNoDelay(true);
                // A timeout of 0 makes the connect wait without limit.
                socket.connect(inetSocketAddress, timeout);
            } catch (IOException e) {
                throw new IOException("Could not reach network address '" + server.getHostName() + "' on port " + port);
            }
            // The socket is stored only after the connection opens. If opening it fails,
            // isConnected stays false, and the socket is not stored, so close cannot reach it.
            Connection connection = Connection.openSocket(socket, BUFFER_SIZE, BUFFER_SIZE);
            synchronized (this) {
                this.socket = socket;
            }
            return connection;
        }
    }

    @Override
    @SneakyThrows
    public void close() {
        Socket current;
        synchronized (this) {
            current = socket;
            // Cleared under the lock, so a second close finds nothing and does nothing.
            socket = null;
        }
        if (current != null) {
            current.close();
            LOG.fine("Socket closed");
        }
    }

}
