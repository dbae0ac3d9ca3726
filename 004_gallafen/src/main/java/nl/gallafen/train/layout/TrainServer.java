/*
 * Serves the layout to network clients over TCP. attach starts a thread that accepts sockets,
 * wraps each in a client connection and adds it to a shared listener list. When the layout
 * changes, the dispatcher sends the switchboard; its messages are broadcast to every connection.
 * detach stops the loop by clearing the flag and closing the server socket, then refreshes and
 * drops the connections. Name, image and priority come from the endpoint's address.
 */
package nl.gallafen.train.layout;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListenerList;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.model.HostInfo;
import nl.gallafen.train.model.Labelled;
import nl.gallafen.train.decode.ItemWriter;
import nl.gallafen.train.swing.render.ItemGroup;

public final class TrainServer
    extends ListenerControl
    implements Labelled
{
    private static Logger
        logger =
        Logger.getLogger(TrainServer.class.getName());

    private final Labelled
        address;
    
    private final HostInfo
        network;

    private final ServerSocket
        serverSocket;

    private final ListenerList
        connections = ListenerList.create();

    private final ItemWriter
        bufferPool;

    /**
     * A ServerDispatch that points back at this server, so its output goes to broadcast.
     */
    private final ClientUpdater
        dispatcher;

    /**
     * Volatile because detach writes it on one thread while the accept thread reads it.
     */
    private volatile boolean
        listening = true;

    public TrainServer(Controller session, ServerEndpoint endpoint)
    {
        super(session);
        // A buffer writer of size 1024 shared with the dispatcher.
        bufferPool = new ItemWriter(1024, ResourceLoader.getInstance());
        dispatcher = new ServerDispatch(this, session, bufferPool);
        address = endpoint.getAddress();
        network = HostInfo.forHost(endpoint.getHost());
        serverSocket = endpoint.getServerSocket();

        if (logger.isLoggable(Level.CONFIG))
            logger.config("Server listening on port "
                          + endpoint.getPort());
    }

    public ItemWriter getBufferPool()
    {
        return bufferPool;
    }

    public ClientUpdater getDispatcher()
    {
        return dispatcher;
    }

    public int getPort()
    {
        // Asks the bound socket itself, while getPriority reports the port recorded in the
        // address.
        return serverSocket.getLocalPort();
    }

    public Labelled getAddress()
    {
        return address;
    }

    /**
     * The name the server goes by, as its address gives it.
     */
    public String getName()
    {
        return address.getName();
    }

    /**
     * The network addresses the server listens on, as its address gives them.
     */
    public ImmutableSet getImage()
    {
        return address.getImage();
    }

    /**
     * The port, as its address gives it.
     */
    public int getPriority()
    {
        return address.getPriority();
    }

    public HostInfo getNetwork()
    {
        return network;
    }

    public ImmutableSet getConnections()
    {
        return connections.snapshot();
    }

    public boolean hasConnections()
    {
        // Tests a fresh snapshot, so the answer can change right after it returns.
        return !getConnections().isEmpty();
    }

    void refresh()
    {
        Controller host = getHost();
        host.refresh();
    }

    @Override
    public void attach()
    {
        // The accept thread starts before super.attach and the host refresh.
        Runnable accept = new AcceptLoop(this);
        Thread acceptThread = new Thread(accept, "Server Accept");
        acceptThread.start();

        super.attach();
        refresh();
    }

    @Override
    public void detach()
    {
        super.detach();
        listening = false;
        // Each client is refreshed before the socket is closed and the list cleared.
        for (ClientConnection2 connection : (Iterable<ClientConnection2>)connections)
            connection.refresh();

        // Closing the socket makes a blocked accept throw SocketException, which ends the accept
        // loop.
        try { serverSocket.close(); }
        catch (IOException e)
        {
            logError("Could not close server socket! " + e);
        }
        connections.clear();
        refresh();
    }

    void acceptConnections()
    {
        try
        {
            // Any IOException, including SocketException, leaves the loop, so the server accepts
            // no further clients afterwards.
            while (listening)
            {
                Socket socket = serverSocket.accept();
                ClientConnection2 client =
                    new ClientConnection2(this, socket);
                // A connection is added only after its ClientConnection2 has been constructed.
                connections.add(client);
            }
        }
        catch (SocketException e)
        {
            logWarning("Not listening anymore on connections.");
        }
        catch (IOException e)
        {
            logWarning("Error in accepting connections: " + e);
        }
    }

    /**
     * Removes the connection from the set before refreshing.
     */
    public void removeConnection(ClientConnection2 connection)
    {
        connections.remove(connection);
        refresh();
    }

    void broadcast(ByteMessage message)
    {
        // Sends the same message object to every connection in the shared list.
        for (ClientConnection2 connection : (Iterable<ClientConnection2>)connections)
            connection.send(message);
    }

    @Override
    protected void handleChange(ItemGroup messageBytes)
    {
        ImmutableSet connections = getConnections();
        // With no clients, the switchboard is not built or sent.
        if (!connections.isEmpty())
            getDispatcher().sendSwitchboard();
    }

    public void logInfo(String message)
    {
        logger.info(message);
    }

    public void logError(String message)
    {
        logger.severe(message);
    }

    public void logWarning(String message)
    {
        logger.warning(message);
    }

}
