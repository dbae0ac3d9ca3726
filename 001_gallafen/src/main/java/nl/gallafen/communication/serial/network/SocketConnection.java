/*
 * Serves one client socket. An InboundReader decodes incoming packets, and dispatch routes them by
 * message type. Port listing, open, connect and close run on the server's executor, while DATA and
 * FLUSH messages go straight to the port's write queue. Replies and serial data leave through the
 * PacketWriter queue. Up to 256 PortSessions are held by the client-chosen index, both in an array
 * and in an immutable list, and both are changed only under this object's monitor. Listeners hear
 * about client info and about ports being added or removed. close releases the ports first, then
 * the server entry, the threads and the socket.
 */
package nl.gallafen.communication.serial.network;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.time.Instant;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.connection.AbstractConnection;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.util.ListenerRegistry;

public final class SocketConnection
		extends AbstractConnection
		implements Closeable {

	private static final Logger logger = Logger.getLogger(SocketConnection.class.getName());
	/**
	 * Size of the port table; valid client port indexes are 0 to 255.
	 */
	private static final int MAX_PORTS = 256;

	private final SerialServer server;
	/**
	 * Set by handleInfo on the reader thread and read elsewhere, hence volatile; it stays null
	 * until an INFO message arrives.
	 */
	private volatile ServerInfo info;
	private final long startTime;
	private final PacketWriter writer;
	private final PacketReader reader;
	/**
	 * Slot i holds the session the client opened as index i, or null.
	 */
	private final PortSession[] ports;
	/**
	 * Replaced rather than changed in place, so a list returned by getOpenPorts stays usable while
	 * ports are added or removed.
	 */
	private nl.gallafen.util.ImmutableList openPorts;
	private final ListenerRegistry listeners = ListenerRegistry.create();

	/**
	 * Every field is assigned before the reader starts, because dispatch may run as soon as the
	 * first packet arrives.
	 */
	public SocketConnection(SerialServer server, Socket socket) {
		super(socket);
		// Socket stream failures are rethrown unchecked
		try {
			this.server = server;
			this.startTime = System.currentTimeMillis();
			this.ports = new PortSession[MAX_PORTS];
			this.openPorts = nl.gallafen.util.ImmutableList.empty();

			writer = new PacketWriter(socket.getOutputStream(), this);
			reader = new InboundReader(this, socket.getInputStream(), this);
			reader.start();
			writer.start();
		} catch (Throwable ex) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler, and the
			// original exception propagates unchanged, checked or not.
			throw sneakyThrow(ex);
		}
	}

	@Override
	public ServerInfo getInfo() {
		return info;
	}

	public long getStartTime() {
		return startTime;
	}

	@Override
	public Instant startedAt() {
		return Instant.ofEpochMilli(startTime);
	}

	/**
	 * Iterates the snapshot taken once. Each port.close calls removePort, which assigns a new list
	 * and notifies listeners, without disturbing this loop.
	 */
	private void closePorts() {
		for (PortSession port : (Iterable<PortSession>) getOpenPorts()) {
			port.close();
		}
	}

	/**
	 * Ports are closed before the server forgets the connection, so per-port removal events fire
	 * first.
	 */
	@Override
	public void close() {
		closePorts();
		server.removeConnection(this);
		reader.stop();
		writer.stop();
		try {
			socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public SerialServer getServer() {
		return server;
	}

	private void execute(Runnable runnable) {
		server.execute(runnable);
	}

	/**
	 * Non-blocking for the caller: the message only joins the writer's queue, so serial reader
	 * threads never wait on the socket.
	 */
	void send(Message message) {
		writer.enqueue(message);
	}

	// Ports

	public synchronized PortSession getPort(int portIndex) {
		// Returns null both for an index outside 0 to 255 and for an empty slot.
		if ((portIndex < 0) || (portIndex >= ports.length)) {
			// Invalid port
			return null;
		}

		return ports[portIndex];
	}

	public boolean removePort(PortSession port) {
		int portIndex = port.getPortIndex();
		if ((portIndex < 0) || (portIndex >= ports.length)) {
			// Invalid port
			return false;
		}
		synchronized (this) {
			// The identity check keeps a stale session from removing a newer session registered at
			// the same index.
			if (ports[portIndex] != port) {
				// Invalid or closed
				return false;
			}

			// Remove
			ports[portIndex] = null;
			openPorts = openPorts.minus(port);
		}

		// Listeners are called outside the monitor, so a callback that touches this connection
		// cannot deadlock on it.
		notifyPortRemoved(port);
		return true;
	}

	public boolean addPort(PortSession port) {
		int portIndex = port.getPortIndex();
		if ((portIndex < 0) || (portIndex >= ports.length)) {
			// Invalid port
			return false;
		}
		synchronized (this) {
			// A second open with the same index is refused; openPort then closes the serial
			// connection it just opened.
			if (ports[portIndex] != null) {
				// Port index already in use
				return false;
			}

			// Add
			ports[portIndex] = port;
			openPorts = openPorts.append(port);
		}

		notifyPortAdded(port);
		return true;
	}

	public synchronized nl.gallafen.util.ImmutableList getOpenPorts() {
		return openPorts;
	}

	// Server methods

	public void handlePortsRequest() {
		// Runs on the server executor, so refreshing the port list does not hold up the socket
		// reader thread.
		execute(this::sendPortList);
	}

	/**
	 * Per port, the reply holds: type ordinal byte, name, description, an in-use flag that is true
	 * when any open session has this PortInfo, and an alias.
	 */
	final void sendPortList() {
		var serverPorts = server.refreshPorts();
		var allPorts = server.getOpenPorts();

		MessageWriter output = MessageWriter.create(16 + serverPorts.size() + 128);
		output.startMessage(MessageType.PORTS, 0);
		output.writeByte(serverPorts.size());
		for (nl.gallafen.communication.serial.PortInfo port : (Iterable<nl.gallafen.communication.serial.PortInfo>) serverPorts) {
			String alias = port.getAlias();
			// Only an empty alias is replaced. For example, a port held by session COM3 of a
			// client named lab becomes COM3@lab.
			if (alias.length() == 0) {
				// Check if port is in use by another connection
				final PortSession session = (PortSession) allPorts.findBy(
						(Function<PortSession, nl.gallafen.communication.serial.PortInfo>) PortSession::getPortInfo, port);
				if (session != null) {
					final String remoteName = session.getConnection().getName();
					alias = session.getName() + '@' + remoteName;
				}
			}
			output.writeByte(port.getPortType().getOrdinal());
			output.writeString(port.getPortName());
			output.writeString(port.getDescription());
			output.writeBoolean(allPorts.findBy(
					(Function<PortSession, nl.gallafen.communication.serial.PortInfo>) PortSession::getPortInfo, port) != null);
			output.writeString(alias);
		}

		send(output.build());
	}

	// Serial ports

	public void handleOpenMessage(Message message) {
		execute(() -> openPort(new MessageReader(message)));
	}

	/**
	 * Reads, in order: port index, serial number, driver type code and alias. Response type 0
	 * means opened, 1 an I/O failure carrying its message, and 2 an index already taken.
	 */
	final void openPort(MessageReader reader) {
		int portIndex = reader.readParam();
		String serialNumber = reader.readString();
		PortType driverType = PortType.fromCode(reader.readUnsignedByte());
		String alias = reader.readString();
		int responseType = 0;
		String responseMessage = "";

		try {
			nl.gallafen.communication.serial.PortInfo portInfo = nl.gallafen.communication.serial.PortInfo
					.of(driverType, serialNumber);
			// Serial port open
			nl.gallafen.communication.serial.SerialConnection serialConnection = server.openPort(portInfo, alias);

			// Add port
			if (addPort(new PortSession(this, portIndex, serialConnection, portInfo))) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Serial port '" + serialNumber + "' opened: " + alias);
				}
			} else {
				// Port index invalid or already in use
				// Close serial port
				serialConnection.close();
				responseType = 2;
				responseMessage = "ID already in use on server";
			}
		} catch (IOException ex) {
			responseType = 1;
			responseMessage = ex.getMessage();
		}

		// Reply
		send(Message.createWithString(MessageType.OPEN, portIndex, responseType, responseMessage));
	}

	/**
	 * For an unknown index only a warning is logged and no CONNECT reply is sent.
	 */
	public void handleConnectMessage(Message message) {
		PortSession port = getPort(message.getParam());
		if (port != null) {
			execute(() -> connectPort(port, new MessageReader(message)));
		} else {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("Could not connect to unavailable port");
			}
		}
	}

	final void connectPort(PortSession port, MessageReader reader) {
		// Baud arrives in hundreds: a value of 96 becomes 9600.
		BaudRate baudRate = BaudRate.fromBaud(reader.readUnsignedShort() * 100);
		DataBits dataBits = DataBits.fromValue(reader.readUnsignedByte());
		StopBits stopBits = StopBits.fromValue(reader.readUnsignedByte());
		Parity parity = Parity.fromCode(reader.readUnsignedByte());
		FlowControl flowControl = FlowControl.fromCode(reader.readUnsignedByte());

		// 0 on success, or 1 with the exception message if configuring or opening the port fails.
		int responseType = 0;
		String responseMessage = "";
		try {
			port.connect(baudRate, dataBits, stopBits, parity, flowControl);
		} catch (IOException ex) {
			responseType = 1;
			responseMessage = ex.getMessage();
		}

		// Reply
		send(Message.createWithString(MessageType.CONNECT, port.getPortIndex(), responseType, responseMessage));
	}

	public void closePort(int portIndex) {
		PortSession port = getPort(portIndex);
		if (port != null) {
			// The close itself runs on the executor; an unknown index is ignored without a reply.
			execute(port::close);
		}
	}

	/**
	 * Called directly on the reader thread, not through the executor, so data reaches each port's
	 * queue in the order it arrived. Messages for an unknown index are dropped.
	 */
	public void forwardToPort(Message message) {
		PortSession port = getPort(message.getParam());
		if (port != null) {
			port.enqueue(message);
		}
	}

	// Data messages

	final void dispatch(Message message) {
		// Runs on the InboundReader thread. Cases that may block are passed to execute; NOP, DATA,
		// FLUSH and INFO finish inline.
		MessageType type = message.getType();
		switch (type) {
			case NOP:
				// NOP: Do nothing
				break;
			case PORTS:
				// Ports: Get server serial ports
				handlePortsRequest();
				break;
			case OPEN:
				// Open: Open serial port
				handleOpenMessage(message);
				break;
			case CONNECT:
				// Connect: Connect virtual serial port
				handleConnectMessage(message);
				break;
			case DATA:
			case FLUSH:
				// Write data or flush to serial port
				forwardToPort(message);
				break;
			case CLOSE:
				// Close: Close serial port
				closePort(message.getParam());
				break;
			case INFO:
				// Info: Client info
				handleInfo(message);
				break;
			default:
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning("Unknown message: " + message);
				}
				break;
		}
	}

	/**
	 * onConnected fires on every INFO message, not only the first one, each time after info is
	 * replaced.
	 */
	void handleInfo(Message message) {
		info = new MessageReader(message).readInfo();
		listeners.forEach((Consumer<ConnectionListener>) l -> l.onConnected(this));
	}

	// Events

	public void addListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	void notifyPortAdded(PortSession port) {
		listeners.forEach((Consumer<ConnectionListener>) l -> l.onPortOpened(port));
	}

	void notifyPortRemoved(PortSession port) {
		listeners.forEach((Consumer<ConnectionListener>) l -> l.onPortClosed(port));
	}

	/**
	 * The unchecked cast lets a checked exception leave a method that declares none.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
