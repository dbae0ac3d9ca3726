/*
 * Serves one remote client over a socket: a PacketReader thread decodes incoming packets and
 * dispatch routes them by type, while replies leave through a PacketWriter thread. Slow work such
 * as listing, opening, connecting and closing serial ports goes to the server's executor, so the
 * reader thread keeps draining the socket. Open ports sit in a 256-slot array indexed by the
 * client-chosen id and in a list snapshot, both guarded by one read-write lock. Port and info
 * changes are reported to registered ClientListeners. Closing shuts every port, deregisters from
 * the server, then stops both threads and the socket.
 */
package nl.gallafen.communication.serial.network;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.iface.AbstractPeer;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerRegistry;

public final class ClientConnection extends AbstractPeer {
	private static final Logger LOGGER = Logger.getLogger(ClientConnection.class.getName());

	/**
	 * Port ids index the ports array directly, so valid ids run from 0 to 255.
	 */
	private static final int PORT_COUNT = 256;

	private final SerialServer server;
	private volatile ServerInfo info;
	private final long startTime;
	private final ReentrantReadWriteLock lock;
	private final PacketWriter writer;
	private final PacketReader reader;
	private final PortConnection[] ports;
	/**
	 * Reassigned only under the write lock; readers take the read lock because the field is not
	 * volatile, then iterate the returned list without holding the lock.
	 */
	private ImmutableList<PortConnection> portSet;
	private final ListenerRegistry listeners = ListenerRegistry.create();

	public ClientConnection(SerialServer server, Socket socket) {
		super(socket);
		try {
			this.server = server;
			this.startTime = System.currentTimeMillis();
			this.lock = new ReentrantReadWriteLock();
			this.ports = new PortConnection[PORT_COUNT];
			this.portSet = ImmutableList.empty();
			this.writer = new PacketWriter(socket.getOutputStream(), this::close);
			// The reader thread hands every decoded packet to dispatch; both threads call close
			// when their stream fails.
			this.reader = new PacketReader(socket.getInputStream(), this::close, (Consumer<Packet>) this::dispatch);
		
			// The reader starts first, so a reply sent before the writer runs simply waits in the
			// writer's queue until writer.start.
			this.reader.start();
			this.writer.start();
		} catch (Throwable error) {
			// Rethrows a checked exception from getOutputStream or getInputStream without
			// declaring it, so a failed stream lookup aborts construction with the original
			// exception.
			throw sneakyThrow(error);
		}
	}

	@Override
	public ServerInfo getInfo() {
		return this.info;
	}

	public long getStartTime() {
		return this.startTime;
	}

	private void closeAllPorts() {
		// Each PortConnection.close calls back into removePort, which reassigns portSet while this
		// loop walks the list fetched before.
		getPortSet().forEach(PortConnection::close);
	}

	@Override
	public void close() {
		closeAllPorts();
		this.server.removeConnection(this);
		this.reader.stop();
		this.writer.stop();
		try {
			this.socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public SerialServer getServer() {
		return this.server;
	}

	private void submit(Runnable task) {
		this.server.execute(task);
	}

	public void send(Packet packet) {
		this.writer.send(packet);
	}

	public PortConnection getPort(int portId) {
		ReadLock locker = this.lock.readLock();
		locker.lock();
		try {
			// Out-of-range ids such as -1 or 256 give null, just like an empty slot.
			if ((portId < 0) || (portId >= this.ports.length)) {
				return null;
			}
			return this.ports[portId];
		} finally {
			locker.unlock();
		}
	}

	public boolean removePort(PortConnection port) {
		int portId = port.getPortId();
		WriteLock locker = this.lock.writeLock();
		locker.lock();
		try {
			// Compares by identity, so a different PortConnection now holding this id is left
			// alone; the false result tells PortConnection.close to skip its shutdown.
			if (this.ports[portId] != port) {
				return false;
			}
			this.ports[portId] = null;
			this.portSet = this.portSet.minus(port);
		} finally {
			locker.unlock();
		}
		// Listeners run after the lock is released, so a slow listener does not hold other threads
		// out of getPort or getPortSet.
		notifyPortClosed(port);
		return true;
	}

	public boolean addPort(PortConnection port) {
		int portId = port.getPortId();
		WriteLock locker = this.lock.writeLock();
		locker.lock();
		try {
			// The id must lie in 0..255 or the array access throws; an occupied slot makes the
			// call return false and changes nothing.
			if (this.ports[portId] != null) {
				return false;
			}
			this.ports[portId] = port;
			this.portSet = this.portSet.append(port);
		} finally {
			locker.unlock();
		}
		notifyPortOpened(port);
		return true;
	}

	public ImmutableList<PortConnection> getPortSet() {
		ReadLock locker = this.lock.readLock();
		locker.lock();
		try {
			return this.portSet;
		} finally {
			locker.unlock();
		}
	}

	public void sendPorts() {
		// Port enumeration runs on the server's executor rather than the reader thread.
		submit(this::buildPortsMessage);
	}

	public void handleOpen(Packet packet) {
		submit(() -> openPort(new PacketParser(packet)));
	}

	public void handleConnect(Packet packet) {
		// The lookup happens on the reader thread; if no port holds this id, only a warning is
		// logged and no reply is sent.
		PortConnection port = getPort(packet.getPortId());
		if (port != null) {
			submit(() -> connectPort(port, new PacketParser(packet)));
		} else if (LOGGER.isLoggable(Level.WARNING)) {
			LOGGER.warning("Could not connect to unavailable port");
		}
	}

	private void connectPort(PortConnection port, PacketParser parser) {
		// The wire carries the baud rate in hundreds, so a code of 96 becomes 9600 baud; fields
		// are read in order: baud code, data bits, stop bits, parity, flow control.
		BaudRate baudRate = BaudRate.fromBaud(100 * parser.readBaudCode());
		DataBits dataBits = DataBits.fromValue(parser.readCode());
		StopBits stopBits = StopBits.fromValue(parser.readCode());
		Parity parity = Parity.fromCode(parser.readCode());
		FlowControl flowControl = FlowControl.fromCode(parser.readCode());

		// Reply status: 0 on success, 1 with the exception message when configuring or opening the
		// serial port throws IOException.
		int result = 0;
		String error = "";
		try {
			port.connect(baudRate, dataBits, stopBits, parity, flowControl);
		} catch (IOException ex) {
			result = 1;
			error = ex.getMessage();
		}
		send(Packet.of(MessageType.CONNECT, port.getPortId(), result, error));
	}

	public void closePort(int portId) {
		PortConnection port = getPort(portId);
		if (port != null) {
			// PortConnection.close removes the port from this connection and then shuts it down,
			// all on the executor.
			submit(port::close);
		}
	}

	public void handleData(Packet packet) {
		PortConnection port = getPort(packet.getPortId());
		if (port != null) {
			// Both DATA and FLUSH packets land here; packets for unknown ids are dropped without a
			// reply.
			port.enqueue(packet);
		}
	}

	/**
	 * Runs on the reader thread for each packet, so every branch either does little work or
	 * submits a task.
	 */
	private void dispatch(Packet packet) {
		MessageType type = packet.getType();
		switch (type) {

			case NOP:
				break;
			case PORTS:
				sendPorts();
				break;
			case OPEN:
				handleOpen(packet);
				break;
			case CONNECT:
				handleConnect(packet);
				break;
			case DATA:
			case FLUSH:
				handleData(packet);
				break;
			case CLOSE:
				closePort(packet.getPortId());
				break;
			case INFO:
				handleInfo(packet);
				break;
			default:
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.warning("Unknown message: " + packet);
				}

		}
	}

	private void handleInfo(Packet packet) {
		PacketParser parser = new PacketParser(packet);
		// info is volatile, so getInfo on other threads sees the newest value; listeners are given
		// this connection, not the info itself.
		this.info = parser.readServerInfo();
		this.listeners.forEach((Consumer<ClientListener>) sub -> sub.infoUpdated(this));
	}

	public void addListener(ClientListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(ClientListener listener) {
		this.listeners.remove(listener);
	}

	private void notifyPortOpened(PortConnection port) {
		this.listeners.forEach((Consumer<ClientListener>) sub -> sub.portOpened(port));
	}

	private void notifyPortClosed(PortConnection port) {
		this.listeners.forEach((Consumer<ClientListener>) sub -> sub.portClosed(port));
	}

	private void buildPortsMessage() {
		ImmutableList<PortInfo> ports = this.server.refreshPorts();
		ImmutableList<PortConnection> details = this.server.getConnectionDetails();
		// Starting capacity: 16 + port count + 128, so 3 ports start at 147 bytes.
		int bufferSize = 16 + ports.size() + 128;
		PacketBuilder builder = PacketBuilder.create(bufferSize);
		// Layout: header with port id 0, the port count, then per port its type code followed by
		// name, display name, description and alias strings.
		builder.writeHeader(MessageType.PORTS, 0);
		builder.writeInt(ports.size());
		for (PortInfo port : ports) {
			String alias = port.getAliasIfPresent();
			// A port with no alias of its own but held by some connection on the server gets
			// name@clientName, e.g. a port COM3 held by client lab gives COM3@lab.
			if (alias.length() == 0) {
				PortConnection connection = details.findByKey(
						(Function<PortConnection, PortInfo>) PortConnection::getPortInfo, port);
				if (connection != null) {
					String clientName = connection.getClient().getName();
					alias = connection.getName() + "@" + clientName;
				}
			}
			builder.writeInt(port.getPortType().getCode());
			builder.writeString(port.getPortName());
			builder.writeString(port.getDisplayName());
			builder.writeString(port.getDescription());
			builder.writeString(alias);
		}
		send(builder.build());
	}

	private void openPort(PacketParser parser) {
		// Request fields in order: port id from the header, port name, port type code, alias.
		int portId = parser.getPortId();
		String name = parser.readString();
		PortType portType = PortType.fromCode(parser.readCode());
		String alias = parser.readString();

		// Reply status: 0 opened, 1 when the server could not open the port (with the IOException
		// message), 2 when this client already uses the id.
		int errorCode = 0;
		String errorMessage = "";
		try {
			PortInfo port = PortInfo.of(portType, name);
			SerialConnection connection = this.server.openPort(port, alias);
			if (addPort(new PortConnection(this, portId, connection, port))) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("Serial port '" + name + "' opened: " + alias);
				}
			} else {
				// The serial connection opened just above is closed again so it is not left open
				// without an owner.
				connection.close();
				errorCode = 2;
				errorMessage = "ID already in use on server";
			}
		} catch (IOException ex) {
			errorCode = 1;
			errorMessage = ex.getMessage();
		}
		send(Packet.of(MessageType.OPEN, portId, errorCode, errorMessage));
	}

	// Sneakily throw an exception without it being observed by the compiler
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is erased, so the original throwable propagates unchanged; callers write
		// throw sneakyThrow(e) so the compiler sees the statement end.
		throw (T) t;
	}

}
