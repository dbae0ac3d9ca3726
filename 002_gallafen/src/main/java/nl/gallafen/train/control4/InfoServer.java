/*
 * Network side of the controller. One thread answers datagram discovery requests with this
 * server's info. Another accepts TCP clients and wraps each in a ClientConnection. A
 * ClientNotifier writes layout changes through a shared ItemWriter and broadcasts each message to
 * every open connection. subscribe starts the threads before the feedback subscription.
 * unsubscribe clears the volatile running flag and then closes the sockets, so the blocked receive
 * and accept calls end with a SocketException that is not logged as an error. Connection changes
 * call notifyChanged so the owner's listeners refresh.
 */
package nl.gallafen.train.control4;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.discovery.NetworkEndpoint;
import nl.gallafen.communication.iface.ServerAddress;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.io.ByteSliceInputStream;
import nl.gallafen.io.Reader;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.item.TrackItem;
import nl.gallafen.train.model.decoding.WriterEvent;
import nl.gallafen.train.decoding.ItemWriter;
import nl.gallafen.util.ListenerList;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.concurrent.Threads;

public final class InfoServer extends FeedbackSubscriber
{
    private static final Logger LOG = Logger.getLogger(InfoServer.class.getName());

    private final ServerInfo serverInfo;
    private final NetworkEndpoint serverSettings;
    private final ServerSocket serverSocket;
    private final DatagramSocket infoSocket;
    private final ListenerList connections = ListenerList.create();
    private final ItemWriter buffer;
    private final ClientNotifier dispatcher;
    /**
     * volatile so both worker threads see the stop signal set by unsubscribe.
     */
    private volatile boolean running = true;

    public InfoServer(final AbstractController owner, final ServerEndpoint endpoint)
    {
        super(owner);
        buffer = new ItemWriter(1024, ResourceLoader.getInstance(), true);
        // Everything the dispatcher writes goes through broadcast to all current connections.
        dispatcher = new ClientNotifier(owner, buffer, (Consumer<WriterEvent>) this::broadcast);
        serverSettings = endpoint.getConfig();
        serverInfo = ServerInfo.named(endpoint.getHost());
        serverSocket = endpoint.getServerSocket();
        infoSocket = endpoint.getInfoSocket();

        if (LOG.isLoggable(Level.CONFIG))
        {
            LOG.config("Server listening on port " + endpoint.getPort());
        }
    }

    public ItemWriter getBuffer()
    {
        return buffer;
    }

    public ClientNotifier getDispatcher()
    {
        return dispatcher;
    }

    public int getLocalPort()
    {
        return serverSocket.getLocalPort();
    }

    public NetworkEndpoint getSettings()
    {
        return serverSettings;
    }

    public ServerInfo getInfo()
    {
        return serverInfo;
    }

    public boolean hasConnections()
    {
        return !connections.isEmpty();
    }

    public ImmutableList getConnections()
    {
        return connections.current();
    }

    void notifyChanged()
    {
        getOwner().fireAddListeners();
    }

    @Override
    public void subscribe()
    {
        // start sub-threads
        if (infoSocket != null)
        {
            // The discovery thread runs only when a datagram socket was supplied, and
            // serveInfoRequests relies on that.
            Threads.create("Server Info", this::serveInfoRequests).start();
        }
        Threads.create("Server Accept", this::acceptConnections).start();

        // The threads are already running before feedback events can start arriving.
        super.subscribe();

        notifyChanged();
    }

    @Override
    public void unsubscribe()
    {
        super.unsubscribe();

        // stop running of sub-threads, close serve socket and wake up blocking call accept
        running = false;
        if (infoSocket != null)
        {
            infoSocket.close();
        }
        // Each connection is closed before the list is emptied.
        connections.forEach((Consumer<ClientConnection>) ClientConnection::close);
        try
        {
            serverSocket.close();
        }
        catch (IOException e)
        {
            logSevere("Could not close server socket! " + e);
        }
        connections.clear();
        notifyChanged();
    }

    // info server

    private static ServerInfo parseInfo(final DatagramPacket packet)
    {
        // An empty datagram is no request and yields null, which the caller ignores.
        final int length = packet.getLength();
        if (length == 0)
        {
            return null;
        }
        // Only the received part of the shared buffer is read, from the packet's offset for its
        // length, so bytes left from an earlier, longer request are ignored.
        final ByteSliceInputStream source = ByteSliceInputStream.wrap(packet.getData(), packet.getOffset(), length);
        final Reader frame = new Reader(source);
        return frame.readDescriptor();
    }

    // thread
    void serveInfoRequests()
    {
        final byte[] receiveData = new byte[1024];
        // One packet is reused for every request. receive shrinks its length to the datagram's
        // size, so the loop restores the full buffer length after each pass; without that, later
        // requests would be cut off.
        final DatagramPacket requestPacket = new DatagramPacket(receiveData, receiveData.length);
        // The response is built once; only its target address changes for each request.
        // It carries this server's info as the searcher reads it back (Reader.readDescriptor).
        final DatagramPacket sendPacket = ServerAddress.buildRequest(serverInfo);
        while (running)
        {
            try
            {
                infoSocket.receive(requestPacket);
                final ServerInfo request = parseInfo(requestPacket);
                if (request != null)
                {
                    if (LOG.isLoggable(Level.FINE))
                    {
                        LOG.info("Info request from " + request);
                    }

                    // send response
                    sendPacket.setSocketAddress(requestPacket.getSocketAddress());
                    infoSocket.send(sendPacket);
                }
            }
            catch (SocketException e)
            {
                // Outside shutdown, a socket error is warned about and the loop keeps running.
                if (running)
                {
                    logWarning("Not listening anymore on connections.");
                }
            }
            catch (IOException e)
            {
                logWarning("Error while handling info request: " + e);
            }

            // reset request packet
            requestPacket.setLength(requestPacket.getData().length);
        }
    }

    // thread
    private void acceptConnections()
    {
        try
        {
            while (running)
            {
                // Blocks until a client connects or unsubscribe closes the socket.
                final Socket socket = serverSocket.accept();
                // The connection gets this server so that it can later call removeConnection on
                // itself.
                final ClientConnection client = new ClientConnection(this, socket);
                connections.add(client);
            }
        }
        catch (SocketException e)
        {
            if (running)
            {
                logWarning("Not listening anymore on connections.");
            }
        }
        catch (IOException e)
        {
            logWarning("Error in accepting connections: " + e);
        }
    }

    public void removeConnection(final ClientConnection connection)
    {
        // The value that remove returns decides whether the dispatcher sends a reset;
        // notifyChanged runs in either case.
        if (connections.remove(connection) == 0)
            dispatcher.sendReset();

        notifyChanged();
    }

    private void broadcast(final WriterEvent message)
    {
        connections.forEach((Consumer<ClientConnection>) client -> client.send(message));
    }

    // overriding methods

    /**
     * The board that sent the event was filled anew, as at the end of a load: the layout's boards
     * go out to the clients again.
     */
    @Override
    protected void onEvent(final Switchboard event)
    {
        // With no clients, no board data is encoded at all.
        if (hasConnections())
            getDispatcher().sendBoards(getOwner().getSwitchboards());
    }

    @Override
    protected void onItemChanged(final TrackItem item)
    {
        // Like the board update, this is skipped when no client is connected.
        if (hasConnections())
            getDispatcher().sendTrackState(item);
    }

    private static void logSevere(final String message)
    {
        LOG.severe(message);
    }

    private static void logWarning(final String message)
    {
        LOG.warning(message);
    }

}
