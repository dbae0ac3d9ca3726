/*
 * Opens the sockets a server needs on one port and keeps them with the local address. The TCP
 * server socket is required, so its failure propagates from open. The UDP info socket is optional:
 * a failure to bind it is logged and it stays null. The getters only return what open created.
 */
package nl.gallafen.train.layout;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.HostEndpoint;
import nl.gallafen.train.model.Labelled;

public final class ServerEndpoint
{
    private static Logger
        logger = Logger.getLogger(ServerEndpoint.class.getName());

    private final Labelled
        address;

    private final ServerSocket
        serverSocket;

    private final DatagramSocket
        infoSocket;

    public static ServerEndpoint open(int port)
        throws IOException
    {
        // The address is built before any socket is opened.
        Labelled address = HostEndpoint.ofLocal(port);
        // An IOException here leaves open before the datagram socket is tried.
        ServerSocket serverSocket = new ServerSocket(port);
        DatagramSocket infoSocket;
        try
        {
            infoSocket = new DatagramSocket(port);
        }
        catch (IOException e)
        {
            if (logger.isLoggable(Level.CONFIG))
                logger.config("Could not create info socket on port "
                              + port);
            // Callers of getInfoSocket must handle null.
            infoSocket = null;
        }
        return new ServerEndpoint(address, serverSocket, infoSocket);
    }

    private ServerEndpoint(Labelled address,
                           ServerSocket serverSocket,
                           DatagramSocket infoSocket)
    {
        this.address = address;
        this.serverSocket = serverSocket;
        this.infoSocket = infoSocket;
    }

    public String getHost()
    {
        return address.getName();
    }

    /**
     * The port comes from the address's priority, not from the socket.
     */
    public int getPort()
    {
        return address.getPriority();
    }

    public Labelled getAddress()
    {
        return address;
    }

    public ServerSocket getServerSocket()
    {
        return serverSocket;
    }

    public DatagramSocket getInfoSocket()
    {
        return infoSocket;
    }

    @Override
    public String toString()
    {
        String host = getHost();
        int port = getPort();
        // The host is a String, so the char and int append as text; for example, host "layout" and
        // port 4000 give "layout:4000".
        return host + ':' + port;
    }

}
