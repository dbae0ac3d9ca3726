package nl.gallafen.train.accessory.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.model.Layout;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.concurrent.Threads;

/**
 * Stream server that accepts sockets on its port on its own thread and keeps one Connection per
 * accepted socket.
 */
public abstract class ConnectionGroup extends ControlledEndpoint {

    protected ConnectionGroup(Layout p_controller, int p_port) {
        super(p_controller);
        port = p_port;
        clients = CircularArrayDeque.create();
    }

    public int getPort() {
        return port;
    }

    protected abstract Connection createConnection(Socket p_socket);

    /**
     * Listeners are notified outside the lock, and only when the connection was actually present.
     */
    protected final void removeConnection(Connection p_connection) {
        boolean l_removed;
        synchronized (this) {
            l_removed = clients.remove(p_connection);
        }
        if (l_removed) {
            notifyClientsChanged();
        }
    }

    @Override
    public final synchronized ImmutableList getClients() {
        // Copied under the lock so callers can iterate while sockets are accepted.
        return ImmutableList.copyOfMutable(clients);
    }

    /**
     * Each accepted socket is listed before its connection starts reading.
     */
    private void acceptLoop(ServerSocket p_serverSocket) {
        while (!p_serverSocket.isClosed()) {
            try {
                final Socket l_socket = p_serverSocket.accept();
                final Connection l_connection = createConnection(l_socket);
                synchronized (this) {
                    clients.add(l_connection);
                }
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Connection added: " + l_connection);
                }
                notifyClientsChanged();
                l_connection.start();
            } catch (IOException e) {
                // The socket close in close makes accept throw; that exception is not printed.
                if (!p_serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SneakyThrows
    @Override
    public synchronized void open() {
        // A bind failure escapes as an unchecked exception through SneakyThrows.
        final ServerSocket l_serverSocket = new ServerSocket(port);
        serverSocket = l_serverSocket;
        Threads.create(getName() + " Server", () -> acceptLoop(l_serverSocket)).start();
    }

    /**
     * Stops accepting before closing the connections; close failures are printed.
     */
    @Override
    public synchronized void close() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
        for (Connection l_connection : (Iterable<Connection>) clients) {
            try {
                l_connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        clients.clear();
        notifyClientsChanged();
    }

    protected final static Logger LOG = Logger.getLogger(ConnectionGroup.class.getName());
    private final int port;
    protected final CircularArrayDeque clients;
    private ServerSocket serverSocket;

}
