/*
 * A layout controller whose data arrives over a socket. The static connect method opens the socket
 * within the timeout and wraps it in a ClientConnection. The factories listed in createServices
 * build the layout objects. After construction, startReading starts the connection, and stop
 * closes it before the base controller stops. The connection field is final and is set once in the
 * private constructor.
 */
package nl.gallafen.train.layout;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import nl.gallafen.train.model.HostInfo;
import nl.gallafen.train.model.NetworkConfig;

/**
 * Controller that communicates over a socket
 */
public class SocketConnection extends Controller
{
    private final ClientConnection connection;

    public static final SocketConnection connect(
            final String address, final int port, final int timeout) throws IOException
    {
        final InetSocketAddress inetAddress = new InetSocketAddress(address, port);
        // The socket is created unconnected so that the timeout can be given to connect.
        Socket socket = new Socket();
        try
        {
            socket.connect(inetAddress, timeout);
        }
        catch (IOException e)
        {
            // A failed connect closes the socket before the exception is rethrown, so the caller
            // never receives an open socket it did not ask for.
            socket.close();
            throw e;
        }
        return new SocketConnection(socket);
    }

    private SocketConnection(final Socket socket) throws IOException
    {
        // The client connection receives this controller as its owner together with the connected
        // socket.
        this.connection = new ClientConnection(this, socket);
    }

    @Override
    protected ListenerBundle createServices()
    {
        // All nine factories receive this controller as their view, one for each kind of layout
        // object.
        return new ListenerBundle(
                new TrackFactory(this),
                new ItemFactory(this),
                new RouteFactory(this),
                new CoreFactory(this),
                new ConnectionFactory(this),
                new BlockFactory(this),
                new SwitchFactory(this),
                new ModuleFactory(this),
                new AccessoryFactory(this));
    }

    public final TrainServer getServer()
    {
        // Always returns null, so getLocation returns null as well.
        return null;
    }

    public final ClientConnection getConnection()
    {
        return this.connection;
    }

    public ClientConnection getControl()
    {
        return this.getConnection();
    }

    public TrainServer getLocation()
    {
        return this.getServer();
    }

    public boolean isOpen()
    {
        return true;
    }

    public NetworkConfig getNetworkConfig()
    {
        final ClientConnection connection = this.getConnection();
        // The standalone configuration is returned only when there is no connection.
        return (connection != null ? connection.getAddress() :
                NetworkConfig.STANDALONE);
    }

    public HostInfo getHostInfo()
    {
        final ClientConnection connection = this.getConnection();
        return (connection != null ? connection.getSession() : null);
    }

    /**
     * Start the connection
     */

    public void startReading()
    {
        final ClientConnection connection = this.getConnection();
        if (connection != null)
        {
            // Reading begins only when this method is called, not when the socket is connected.
            connection.start();
        }
    }

    @Override
    public void stop()
    {
        final ClientConnection connection = this.getConnection();
        if (connection != null)
        {
            connection.close();
        }

        super.stop();
    }
}
