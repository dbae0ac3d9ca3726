/*
 * Runs a TCP server that shares the active local serial library with network clients, plus an
 * optional UDP responder that answers name queries. open binds both sockets on the same port
 * number, and start2 starts one thread for each socket. Each accepted TCP socket becomes a
 * ClientConnection held in a synchronized list. ServerListener registrants are told when clients
 * come and go and when port lists are added or removed. stop runs its shutdown only once. main
 * parses the command-line arguments, opens the server, starts it and then calls ServerCommands.run
 * on the calling thread.
 */
package nl.gallafen.communication.serial.network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.iface.HostAddress;
import nl.gallafen.communication.iface.InterfaceInfo;
import nl.gallafen.communication.iface.NetworkEndpoint;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortRegistry;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.SerialLibrary;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.SynchronizedList;
import nl.gallafen.util.SystemInfo;
import nl.gallafen.util.concurrent.Threads;

public final class SerialServer {

    private static final Logger logger = Logger.getLogger(SerialServer.class.getName());

    /**
     * A shared, mutable encoding used both to decode the names in queries and to encode the name
     * in the reply.
     */
    public static Encoding charset = Encoding.UTF8;

    public static final int DEFAULT_PORT = 7127;

    public static SerialServer openDefault() throws IOException {
        return openOnPort(DEFAULT_PORT);
    }

    public static SerialServer openOnPort(int port) throws IOException {
        return open(SystemInfo.getHostName(), port);
    }

    public static SerialServer openNamed(String name) throws IOException {
        return open(name, DEFAULT_PORT);
    }

    public static SerialServer open(String name, int port) throws IOException {
        // If the TCP bind fails, the exception is thrown. A failed UDP bind is only logged and
        // leaves infoSocket null, so the server runs without answering info queries.
        ServerSocket serverSocket = new ServerSocket(port);
        DatagramSocket infoSocket = null;
        // May be identical to the ServerSocket port
        try {
            infoSocket = new DatagramSocket(port);
        } catch (IOException e) {
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config("Could not create info socket on port " + port);
            }
        }
        return new SerialServer(name, serverSocket, infoSocket);
    }

    private final String serverName;
    private final ServerSocket serverSocket;
    private final DatagramSocket infoSocket;
    private final SynchronizedList<ClientConnection> connections = new SynchronizedList<>();
    private final ListenerRegistry<ServerListener> listeners = ListenerRegistry.create();
    /**
     * Taken from PortRegistry when the server is built, and used for every port listing and every
     * open.
     */
    private final SerialLibrary portProvider;
    private final ExecutorService executor;
    /**
     * The timeout value passed to every openPort call on the library.
     */
    private final int CONNECT_TIMEOUT = 2000;
    /**
     * Set only by stop. Both worker loops check it before each blocking call.
     */
    private final AtomicBoolean closed;

    private SerialServer(String serverName, ServerSocket serverSocket, DatagramSocket infoSocket) {
        this.serverName = serverName;
        this.serverSocket = serverSocket;
        this.infoSocket = infoSocket;
        this.portProvider = PortRegistry.getActiveLibrary();
        this.executor = Executors.newCachedThreadPool();
        this.closed = new AtomicBoolean();
    }

    /**
     * Starts the worker threads. The info thread starts only when the UDP socket was bound.
     */
    public void start2() {
        if (infoSocket != null) {
            Threads.create("Server Info", this::runInfoLoop).start();
        }
        Threads.create("Serial Server Accept", this::runAcceptLoop).start();
    }

    public boolean isClosed() {
        return closed.get();
    }

    public void stop() {
        // getAndSet lets only the first call run the shutdown. Closing the sockets unblocks the
        // receive and accept calls so that both loops end. shutdown first refuses new tasks, and
        // shutdownNow at the end interrupts any tasks still running.
        if (!closed.getAndSet(true)) {
            if (infoSocket != null) {
                infoSocket.close();
            }
            executor.shutdown();
            connections.forEach(ClientConnection::close);
            try {
                serverSocket.close();
            } catch (IOException e) {
                logger.warning("Could not close server socket! " + e);
            }
            // Listeners are told that the ports they were given by refreshPorts are gone.
            firePortsRefreshed(portProvider.getDevices());
            connections.clear();
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public InterfaceInfo getDescriptor() {
        return NetworkEndpoint.ofNameAndPort(serverName, getPort());
    }

    public ImmutableList<PortInfo> refreshPorts() {
        // Reads the library's current ports and reports them to listeners as added.
        ImmutableList<PortInfo> ports = portProvider.getDevices();
        firePortsUpdated(ports);
        return ports;
    }

    /**
     * Called for client connections. The timeout is the fixed CONNECT_TIMEOUT, not a value from
     * the client.
     */
    SerialConnection openPort(PortInfo port, String app) throws IOException {
        return portProvider.openPort(port.getPortName(), port.getPortType(), app, CONNECT_TIMEOUT);
    }

    public ImmutableList<ClientConnection> getConnections() {
        return connections.snapshot();
    }

    void removeConnection(ClientConnection connection) {
        // Listeners are notified whether or not the connection was in the list.
        connections.removeAndCount(connection);
        notifyDisconnected(connection);
    }

    void addConnection(ClientConnection connection) {
        connections.add(connection);
        notifyConnected(connection);
    }

    public ImmutableList getConnectionDetails() {
        // Flattens the port sets of all current connections into one list.
        return getConnections().flatMap(ClientConnection::getPortSet);
    }

    void execute(Runnable task) {
        // Runs client work on the cached pool. After stop, execute throws
        // RejectedExecutionException.
        executor.execute(task);
    }

    private DatagramPacket createInfoReply() {
        // The reply carries only the encoded server name, and its target address is filled in for
        // each request.
        byte[] reply = charset.encode(serverName);
        return new DatagramPacket(reply, reply.length);
    }

    private static HostAddress parseInfoRequest(DatagramPacket request) {
        int length = request.getLength();
        // An empty datagram gives null and gets no reply.
        if (length == 0) return null;

        // Decode name and address
        InetAddress host = request.getAddress();
        // The name is decoded from the packet's offset and length, not the whole buffer, and is
        // paired with the sender's address.
        String name = charset.decode(request.getData(), request.getOffset(), length);
        return HostAddress.of(name, host);
    }

    void runInfoLoop() {
        // The socket cuts any request longer than 256 bytes down to the buffer size.
        byte[] buf = new byte[256];
        DatagramPacket request = new DatagramPacket(buf, buf.length);
        // One reply packet is built and reused, and only its address changes between requests.
        DatagramPacket reply = createInfoReply();

        while (!isClosed()) {
            try {
                infoSocket.receive(request);

                HostAddress descriptor = parseInfoRequest(request);
                if (descriptor != null) {
                    if (logger.isLoggable(Level.CONFIG)) {
                        logger.config("Info request from " + descriptor);
                    }
                    reply.setSocketAddress(request.getSocketAddress());
                    infoSocket.send(reply);
                }
            } catch (IOException e) {
                // An error is logged and the loop goes on. After stop closes the socket, receive
                // fails and the loop ends on its closed check.
                logger.warning("Error while handling info request: " + e);
            }
            // receive shrinks the packet length to the size of each datagram, so the length is
            // reset to the full buffer before the next receive.
            request.setLength(request.getData().length);
        }
    }

    void runAcceptLoop() {
        try {
            while (!isClosed()) {
                // Blocks until a client connects. When stop closes serverSocket, this throws
                // SocketException and the loop ends.
                Socket socket = serverSocket.accept();
                addConnection(new ClientConnection(this, socket));
            }
        } catch (SocketException e) {
            logger.config("Not listening anymore on connections.");
        } catch (IOException e) {
            logger.config("Error in accepting connections: " + e);
        }
    }

    public void addListener(ServerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ServerListener listener) {
        listeners.remove(listener);
    }

    void firePortsUpdated(ImmutableList<PortInfo> ports) {
        listeners.forEach(listener -> listener.portsAdded(this, ports));
    }

    private void notifyConnected(ClientConnection client) {
        listeners.forEach(listener -> listener.clientAdded(client));
    }

    private void notifyDisconnected(ClientConnection client) {
        listeners.forEach(listener -> listener.clientRemoved(client));
    }

    private void firePortsRefreshed(ImmutableList<PortInfo> ports) {
        listeners.forEach(listener -> listener.portsRemoved(this, ports));
    }

    public static void main(String[] args) {
        runServer(Arguments.parse(args));
    }

    public static void runServer(Arguments arguments) {
        // Only the port is read from the arguments, and the server name is the local host name.
        int port = arguments.getInt("port", DEFAULT_PORT);
        SerialServer server;
        try {
            server = openOnPort(port);
        } catch (IOException e) {
            // A failed bind prints the stack trace and returns without starting anything.
            e.printStackTrace();
            return;
        }
        ServerCommands commands = new ServerCommands(server);
        // The worker threads start before commands.run is called on the calling thread.
        server.start2();
        commands.run();
    }

}
