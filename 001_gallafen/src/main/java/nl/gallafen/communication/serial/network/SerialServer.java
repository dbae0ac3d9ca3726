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

import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.communication.discovery.ServiceEndpoint;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.SerialDriver;
import nl.gallafen.communication.serial.SerialPortRegistry;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.SystemInfo;
import nl.gallafen.util.concurrent.Threads;

/**
 * The serial server presents FTDI devices and RS232 ports to clients via a listening socket.
 */
public final class SerialServer
{
	private final static Logger logger = Logger.getLogger(SerialServer.class.getName());
	
	public static Encoding encoding = Encoding.UTF8;

	public final static int DEFAULT_PORT = 7127;

	public static SerialServer create() throws IOException
	{
		return create(DEFAULT_PORT);
	}

	/**
	 * Listen for client connections on the specified port and make serial ports available to clients that
	 * connect. Throws an {@link IOException} when the server socket cannot listen.
	 */
	public static SerialServer create(final int port) throws IOException
	{
		final ServerSocket serverSocket = new ServerSocket(port);
		DatagramSocket infoSocket = null;
		try
		{
			// The UDP info socket shares the TCP port number; if it cannot be bound the server
			// still runs, only without answering info requests.
			infoSocket = new DatagramSocket(port);
		}
		catch (final IOException e)
		{
			if (logger.isLoggable(Level.CONFIG))
				logger.config("Could not create info socket on port " + port);
		}

		return new SerialServer(serverSocket, infoSocket);
	}

	private final ServerSocket serverSocket;
	private final DatagramSocket infoSocket;
	
	private final ListenerRegistry<SocketConnection> connections = ListenerRegistry.create();
	private final ListenerRegistry<ServerListener> listeners = ListenerRegistry.create();
	
	private final SerialDriver driver;
	private final ExecutorService executor;
	private final int timeout = 2000;
	
	private final AtomicBoolean closed;
	
	private SerialServer(ServerSocket serverSocket, DatagramSocket infoSocket)
	{
		this.serverSocket = serverSocket;
		this.infoSocket = infoSocket;
		this.driver = SerialPortRegistry.getDriver();
		this.executor = Executors.newCachedThreadPool();
		this.closed = new AtomicBoolean();
	}

	/**
	 * Start accepting connections in a separate thread.
	 */
	public void start()
	{
		if (infoSocket != null)
			Threads.create("Server Info", this::serveInfoRequests).start();
		Threads.create("Serial Server Accept", this::acceptConnections).start();
	}

	/**
	 * Test whether the server is closed.
	 */
	public boolean isClosed()
	{
		return closed.get();
	}

	/**
	 * Close the server, stopping the listening socket and closing all serial connections.
	 */
	public void close()
	{
		// getAndSet makes close idempotent: only the first caller performs the shutdown, later
		// calls return at once.
		if (closed.getAndSet(true))
			return;
		
		if (infoSocket != null)
			infoSocket.close();

		// shutdown stops new tasks first so closing connections cannot queue more work;
		// shutdownNow at the end interrupts whatever is still running.
		executor.shutdown();
		
		connections.forEach(SocketConnection::close);
		
		try
		{
			// Closing the server socket makes the blocked accept throw a SocketException, which
			// ends the accept thread.
			serverSocket.close();
		}
		catch (IOException e)
		{
			logger.warning("Could not close server socket! " + e);
		}
		
		// Listeners are told that the ports they were given by refreshPorts are gone.
		notifyPortsRemoved(driver.getAllPorts());
		connections.clear();

		executor.shutdownNow();
	}

	/**
	 * Return the port on which this server listens.
	 */
	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	public ServiceEndpoint getServiceInfo() 
	{
		return ServiceEndpoint.create(getPort());
	}

	/**
	 * Return the available serial ports and notify the listeners of them.
	 */
	public ImmutableList refreshPorts()
	{
		final ImmutableList ports = driver.getAllPorts();
		notifyPortsAdded(ports);
		return ports;
	}

	SerialConnection openPort(PortInfo info, String customId)
	{
		return driver.open(info.getPortName(), info.getPortType(), customId, timeout);
	}

	public ImmutableList<SocketConnection> getConnections()
	{
		return connections.snapshot();
	}

	void removeConnection(SocketConnection connection)
	{
		connections.remove(connection);
		notifyClosed(connection);
	}

	void addConnection(SocketConnection connection)
	{
		connections.add(connection);
		notifyOpened(connection);
	}

	public ImmutableList getOpenPorts() {
		// flatMap is declared to map each element to an element, though it concatenates the lists
		// the elements map to; the raw list lets the mapping return a list.
		return ((ImmutableList) getConnections()).flatMap(c -> ((SocketConnection) c).getOpenPorts());
	}

	void execute(Runnable runnable)
	{
		executor.execute(runnable);
	}

	private static DatagramPacket toPacket(String server)
	{
		final byte[] bytes = encoding.encode(server);
		return new DatagramPacket(bytes, bytes.length);
	}

	private static HostAddress parseSender(final DatagramPacket packet)
	{
		final int length = packet.getLength();
		if (length == 0)
			return null;
		
		final InetAddress address = packet.getAddress();
		final String name = encoding.decode(packet.getData(), packet.getOffset(), length);
		return HostAddress.of(name, address);
	}
	
	/**
	 * Answers each non-empty datagram with this host's name; empty datagrams are ignored and get
	 * no reply.
	 */
	void serveInfoRequests()
	{
		final byte[] data = new byte[256];
		final DatagramPacket packet = new DatagramPacket(data, data.length);
		// The reply is encoded once and reused; only its destination changes per request.
		final DatagramPacket response = toPacket(SystemInfo.getHostName());
		
		while (!isClosed())
		{
			try
			{
				infoSocket.receive(packet);
				final HostAddress sender = parseSender(packet);
				if (sender != null)
				{
					if (logger.isLoggable(Level.CONFIG))
						logger.config("Info request from " + sender);

					response.setSocketAddress(packet.getSocketAddress());
					infoSocket.send(response);
				}
			}
			catch (final IOException e)
			{
				logger.warning("Error while handling info request: " + e);
			}
			
			// receive shrinks the packet length to the last datagram, so it is reset to the full
			// 256-byte buffer before the next receive.
			packet.setLength(packet.getData().length);
		}
	}

	/**
	 * Listen for connections and start a new connection instance.
	 */
	void acceptConnections()
	{
		try
		{
			// The loop ends when the server is closed or accept fails; any IOException stops
			// accepting for good.
			while (!isClosed())
			{
				final Socket socket = serverSocket.accept();
				addConnection(new SocketConnection(this, socket));
			}
		}
		catch (final SocketException e)
		{
			logger.config("Not listening anymore on connections.");
		}
		catch (final IOException e)
		{
			logger.config("Error in accepting connections: " + e);
		}
	}

	/**
	 * Add a listener to the server.
	 */
	public void addListener(final ServerListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Remove the specified listener from the server.
	 */
	public void removeListener(final ServerListener listener)
	{
		listeners.remove(listener);
	}

	void notifyPortsAdded(ImmutableList ports)
	{
		listeners.forEach(l -> l.onPortsAdded(this, ports));
	}
	
	private void notifyOpened(final SocketConnection connection)
	{
		listeners.forEach(l -> l.onConnectionOpened(connection));
	}

	private void notifyClosed(final SocketConnection connection)
	{
		listeners.forEach(l -> l.onConnectionClosed(connection));
	}

	private void notifyPortsRemoved(ImmutableList ports)
	{
		listeners.forEach(l -> l.onPortsRemoved(this, ports));
	}
	
	public static void main(String[] args)
	{
		run(Arguments.parse(args));
	}

	/**
	 * Falls back to DEFAULT_PORT when no "port" argument is given; if the socket cannot listen, it
	 * prints the error and returns without starting.
	 */
	public static void run(Arguments arguments)
	{
		int port = arguments.getInt("port", DEFAULT_PORT);
		
		SerialServer server;
		try 
		{
			server = SerialServer.create(port);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		ServerCommands serverCmd = new ServerCommands(server);
		server.start();
		serverCmd.run();
	}
}
