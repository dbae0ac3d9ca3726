/*
 * Opens the sockets of a server on one local port. The server bundles a listening TCP socket with
 * an optional UDP socket bound to the same port, plus the endpoint description used for its host
 * and port. Only the static open method creates instances. If the datagram socket cannot be bound,
 * the server still starts and that socket is left null.
 */
package nl.gallafen.train.control4;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.communication.discovery.NetworkEndpoint;
import nl.gallafen.communication.network.ServerInfo;

public final class ServerEndpoint {
    private static final Logger log = Logger.getLogger(ServerEndpoint.class.getName());

    private final NetworkEndpoint config;
    private final ServerSocket serverSocket;
    private final DatagramSocket infoSocket;

    /**
     * SneakyThrows lets an IOException from binding the ServerSocket escape without a throws
     * clause. A failing TCP bind therefore aborts the whole call.
     */
    @SneakyThrows
    public static ServerEndpoint open(int port) {
        ServerInfo config = ServerInfo.ofLocalPort(port);
        ServerSocket serverSocket = new ServerSocket(port);
        DatagramSocket infoSocket;
        // Binding the info socket may fail, for example when the UDP port is taken. That case is
        // logged at CONFIG and leaves infoSocket null, so callers must null-check getInfoSocket.
        try {
            infoSocket = new DatagramSocket(port);
        } catch (IOException e) {
            if (log.isLoggable(Level.CONFIG)) {
                log.config("Could not create info socket on port " + port);
            }
            infoSocket = null;
        }
        return new ServerEndpoint(config, serverSocket, infoSocket);
    }

    private ServerEndpoint(NetworkEndpoint config, ServerSocket serverSocket, DatagramSocket infoSocket) {
        this.config = config;
        this.serverSocket = serverSocket;
        this.infoSocket = infoSocket;
    }

    public String getHost() {
        return config.getName();
    }

    public int getPort() {
        return config.getPort();
    }

    public NetworkEndpoint getConfig() {
        return config;
    }

    public ServerSocket getServerSocket() {
        return serverSocket;
    }

    public DatagramSocket getInfoSocket() {
        return infoSocket;
    }

    /**
     * Formats the endpoint as host:port, for example "name:4303" for port 4303.
     */
    @Override
    public String toString() {
        return getHost() + ':' + getPort();
    }
}
