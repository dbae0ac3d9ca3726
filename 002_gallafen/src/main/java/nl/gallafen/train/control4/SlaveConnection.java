/*
 * Client-side controller that connects to a server over a TCP socket and builds its lists from
 * shared and slave-specific factories. The active ClientHandler sits in a volatile field and is
 * replaced on reconnect. A flag makes fireStopped run once per connection until reconnect resets
 * it. createEmpty builds an instance with no connection, for which the endpoint queries return
 * standalone settings and null.
 */
package nl.gallafen.train.control4;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.license.License;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.callbacks.TrainLicenseListener;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.ConnectionSettings;
import nl.gallafen.train.model.TrainContext;

public final class SlaveConnection extends AbstractController implements TrainLicenseListener
{
    // Closes the socket again if the connection attempt fails.
    @SneakyThrows
    private static final Socket connectSocket (String host, int port,
            int timeout)
    {
        // The timeout is in milliseconds, as Socket.connect expects, and zero waits without limit.
        InetSocketAddress endpoint = new InetSocketAddress (host, port);
        Socket socket = new Socket ();
        try
        {
            socket.connect (endpoint, timeout);
            return socket;
        }
        catch (IOException e)
        {
            socket.close ();
            // @SneakyThrows lets the checked IOException leave the method with no throws clause,
            // so callers get it without being forced to catch it.
            throw e;
        }
    }

    public static final SlaveConnection createSlave (String host, int port,
            int timeout, SessionState mode)
    {
        Socket socket = connectSocket (host, port, timeout);
        return new SlaveConnection (socket, mode);
    }

    public static final TrainContext createEmpty ()
    {
        return new SlaveConnection ();
    }

    /**
     * Volatile so that threads reading the handler see the one installed by the latest reconnect.
     */
    private volatile ClientHandler connection;

    /**
     * Set to true by the first onStopped and cleared again by reconnect.
     */
    private final AtomicBoolean disconnected = new AtomicBoolean ();

    private SlaveConnection ()
    {
        super (SessionState.SLAVE);
    }

    private SlaveConnection (Socket socket, SessionState mode)
    {
        super (mode);
        connection = new ClientHandler (this, socket, mode);
    }

    @Override
    protected ServiceContext createFactory ()
    {
        // The arguments are positional, so their order must match the ServiceContext constructor.
        return new ServiceContext (new SlaveLocomotiveFactory (this), new LocationFlagBridge (this),
                new SlaveTimetableFactory (this), new SlaveSettingsFactory (this), new AccessoryFactory (this),
                new LightFactory (this), new ObjectFactory (this),
                new SlaveBlockFactory (this), new SlaveRouteFactory (this),
                new SlaveSignalFactory (this), new SlaveBoosterFactory (this),
                new SlaveSoundFactory (this), new SlaveStationFactory (this),
                new SlaveScheduleFactory (this), new SlaveSequenceFactory (this),
                new SlaveUserFactory (this), new SectionFactory (this),
                new ControllerFactory2 (this), new SwitchFactory (this), new SensorFactory (this),
                new OutputFactory (this));
    }

    @Override
    public final void onLicense (TrainLicense result)
    {
        setLicense (result);
        // The license is stored first and then passed to the car and vehicle lists.
        this.cars.onLicense (result);
        this.vehicles.onLicense (result);
    }

    @Override
    public final InfoServer getState ()
    {
        // A slave has no info server of its own, so this always returns null.
        return null;
    }

    @Override
    public final ClientHandler getController ()
    {
        return this.connection;
    }

    @Override
    protected final void applyMuted (boolean state)
    {
    }

    public boolean isDisconnected ()
    {
        return this.disconnected.get ();
    }

    public void reconnect ()
    {
        ClientHandler connection = getController ();
        if (connection != null)
        {
            // The endpoint is read before the old handler stops, so the new socket targets the
            // same host and port.
            ConnectionSettings endpoint = connection.getEndpoint ();
            connection.stop ();

            // The connect timeout is fixed at 2500 ms. If connecting fails, the exception
            // propagates and the field still holds the stopped handler.
            Socket socket = connectSocket (endpoint.getHost (),
                    endpoint.getPort (), 2500);
            connection = new ClientHandler (this, socket, getConfig ());
            this.connection = connection;
            // Cleared so that the next onStopped fires again for the new connection.
            this.disconnected.set (false);
            connection.start ();

            fireStopped ();
        }
    }

    @Override
    public ConnectionSettings getConnectionSettings ()
    {
        ClientHandler connection = getController ();
        return (connection != null) ? connection.getEndpoint ()
                : ConnectionSettings.STANDALONE;
    }

    @Override
    public ServerInfo getNetworkPeer ()
    {
        ClientHandler connection = getController ();
        return (connection != null) ? connection.getPeerAddress () : null;
    }

    @Override
    public void onStopped ()
    {
        // getAndSet ensures that only the first stop of a connection fires, even when several
        // threads report it.
        if (!this.disconnected.getAndSet (true))
        {
            fireStopped ();
        }
    }

    @Override
    public void stopAll ()
    {
        super.stopAll ();

        ClientHandler connection = getController ();
        if (connection != null)
        {
            connection.start ();
        }
    }

    @Override
    public void shutdown ()
    {
        ClientHandler connection = getController ();
        if (connection != null)
        {
            // The connection is stopped before the base shutdown runs.
            connection.stop ();
        }

        super.shutdown ();
    }

    @Override
    public void licenseChanged (License license)
    {
        // The cast expects every license passed in to be a TrainLicense.
        onLicense ((TrainLicense) license);
    }
}
