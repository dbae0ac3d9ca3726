/*
 * Client link to one serial server over a TCP socket, multiplexing up to 256 serial channels
 * identified by index. Outgoing messages go through a PacketWriter. A ResponseReader thread hands
 * each incoming message to dispatch, which routes data and close messages to the channel named by
 * the message parameter. PORTS replies fill a connection-wide slot and OPEN/CONNECT replies fill
 * the channel's own slot, so request sends first and then waits on the matching slot. open
 * reserves a channel before asking the server and releases it again if the request fails.
 */
package nl.gallafen.communication.serial.network;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.util.ImmutableList;

public final class SerialServerConnection implements Closeable
{
	private final static Logger logger = Logger.getLogger(SerialServerConnection.class.getName());

	/**
	 * Channel indexes run 0 to 255 and travel as the message parameter.
	 */
	private static final int CHANNEL_COUNT = 256;
	/**
	 * Reply wait in ms; opening messages wait four times as long, 8000 ms.
	 */
	private static final int DEFAULT_TIMEOUT = 2000;

	private final HostAddress host;
	private final Socket socket;
	private final PacketReader reader;
	private final PacketWriter writer;
	private final ReplySlot replySlot;

	private final SerialChannel[] channels;
	/**
	 * Start of the next free-channel search, so indexes rotate instead of reusing the lowest freed
	 * one.
	 */
	private int nextIndex;
	private final String addressPrefix;
	private final String label;

	public SerialServerConnection(HostAddress host, int port, int timeout) throws IOException
	{
		InetSocketAddress address = new InetSocketAddress(host.getAddress(), port);
		this.host = host;

		socket = new Socket();
		socket.connect(address, timeout);

		this.writer = new PacketWriter(socket.getOutputStream(), this);
		this.reader = new ResponseReader(this, socket.getInputStream(), this);

		final String name = host.getName();
		// "@host:" is prepended to remote port names so NetworkSerial.findEntry can route them
		// back to this host.
		this.addressPrefix = '@' + name + ':'; 
		this.label = name + " \u2192";
		
		this.channels = new SerialChannel[CHANNEL_COUNT];
		this.replySlot = new ReplySlot();
		
		// Reader and writer start only after every field is set, because dispatch can run on the
		// reader thread at once.
		reader.start();
		writer.start();
	}

	public HostAddress getHost()
	{
		return host;
	}
	
	public boolean isClosed()
	{
		return socket.isClosed();
	}

	@Override
	public void close() throws IOException
	{
		replySlot.clear();
		writer.stop();
		reader.stop();
		socket.close();
	}

	/**
	 * Searches round-robin from nextIndex; e.g. with nextIndex 255 and slot 255 taken, index 0 is
	 * tried next. Returns -1 when all 256 are taken.
	 */
	private synchronized int findFreeChannel()
	{
		final int length = channels.length;
		for (int i = 0; i < length; i++)
		{
			final int index = (nextIndex + i) % length;
			if (channels[index] == null)
			{
				nextIndex = (index + 1) % length;
				return index;
			}
		}
		
		return -1;
	}

	/**
	 * Search and store share one lock, so two concurrent opens cannot get the same index.
	 */
	private synchronized SerialChannel createChannel(String portName, int timeout)
	{
		final int index = findFreeChannel();
		if (index < 0)
			return null;

		final SerialChannel channel = new SerialChannel(this, index, portName);
		channels[index] = channel;
		return channel;
	}

	private synchronized SerialChannel getChannel(int index)
	{
		// An out-of-range index from the wire yields null instead of an exception.
		return (index >= 0 && index < channels.length ? channels[index] : null);
	}

	/**
	 * Strip '@name:' prefix.
	 */
	private static String stripPrefix(String portname)
	{
		// "@pi:ttyUSB0" becomes "ttyUSB0"; other names pass through unchanged.
		if (portname.startsWith("@"))
		{
			int i = portname.indexOf(':');
			if (i > 0)
				return portname.substring(i+1);
		}
		return portname;
	}

	public SerialChannel open(String portName, PortType type, String customId, int timeout) throws IOException
	{
		final SerialChannel channel = createChannel(portName, timeout);
		// Returns null, not an exception, when all channels are in use.
		if (channel == null)
			return null;
		final int c = channel.getPort();

		final MessageWriter writer = MessageWriter.create(80);
		final String sockportname = stripPrefix(portName);
		// OPEN carries the channel index as parameter, followed by the stripped port name, the
		// port type's ordinal byte and the custom id.
		writer.startMessage(MessageType.OPEN, c);
		writer.writeString(sockportname);
		writer.writeByte(type.getOrdinal());
		writer.writeString(customId);

		try
		{
			// A missing reply (null after the timeout) and an error reply both release the channel
			// before the IOException propagates.
			Message reply = request(writer.build());
			if (reply == null)
				throw new IOException("No reaction on open from serial server");
			throwIfError(reply);
		}
		catch (IOException e)
		{
			release(channel);
			throw e;
		}
		return channel;
	}

	public synchronized void release(SerialChannel channel)
	{
		int id = channel.getPort();
		// Clears the slot only if it still holds this channel, so a late release cannot free an
		// index already reused by a newer channel.
		if (channels[id] == channel)
		{
			channels[id] = null;
		}
	}

	public void sendInfo(ServerInfo info)
	{
		MessageWriter writer = MessageWriter.create(80);
		writer.startMessage(MessageType.INFO, 0);
		writer.writeInfo(info);
		send(writer.build());
	}

	public ImmutableList listPorts()
	{
		// PORTS uses parameter 0 and waits on the connection-wide slot; no reply gives an empty
		// list.
		Message reply = request(Message.create(MessageType.PORTS, 0));
		if (reply == null)
		{
			logger.warning("No port identifiers received.");
			return ImmutableList.empty();
		}
		MessageReader reader = new MessageReader(reply);
		return readPorts(reader);
	}

	private PortInfo readPortInfo(MessageReader reader)
	{
		// Field order must match the server's: type code, port, name, serial, product.
		final PortType type = PortType.fromCode(reader.readUnsignedByte());
				
		final String port     = reader.readString();
		final String name     = reader.readString();
		final String serial   = reader.readString();
		final String product  = reader.readString();
		
		// E.g. port ttyUSB0 with an empty name on host pi gives port name "@pi:ttyUSB0" and label
		// "pi → ttyUSB0".
		return PortInfo.ofRemote(type, addressPrefix + port, label + (name.isEmpty() ? port : name), product, serial);
	}

	private ImmutableList readPorts(MessageReader reader)
	{
		// A leading unsigned byte gives the count, so one reply holds at most 255 ports.
		return ImmutableList.generateFrom(reader.readUnsignedByte(), () -> readPortInfo(reader));
	}

	protected void send(Message message)
	{
		writer.writeMessage(message);
	}

	protected Message request(Message message)
	{
		send(message);
		
		MessageType type = message.getType();
		int timeout = (type.isOpening() ? 4 * DEFAULT_TIMEOUT : DEFAULT_TIMEOUT);
		
		// PORTS has no channel and so uses the shared slot; any other request needs its channel to
		// exist already.
		if (type == MessageType.PORTS)
			return replySlot.await(type, timeout);

		final SerialChannel channel = getChannel(message.getParam());
		if (channel == null)
		{
			logger.warning("Cannot find connection for " + message.getParam());
			return null;
		}
		
		return channel.getReply().await(type, timeout);
	}

	private void handlePorts(Message message)
	{
		replySlot.put(message);
	}
	
	private void handleData(Message message)
	{
		SerialChannel channel = getChannel(message.getParam());
		if (channel != null)
			channel.receive(message);
		else if (logger.isLoggable(Level.WARNING))
			logger.warning("Connection '" + message.getParam() + "' has been closed");
	}

	private void handleClose(int id)
	{
		SerialChannel channel = getChannel(id);
		if (channel != null)
			channel.close();
		else if (logger.isLoggable(Level.WARNING))
			logger.warning("Connection '" + id + "' has already been closed");
	}
	
	private void handleReply(Message message)
	{
		int id = message.getParam();
		SerialChannel channel = getChannel(id);
		if (channel != null)
			channel.getReply().put(message);
		else if (logger.isLoggable(Level.WARNING))
			logger.warning("Connection '" + id + "' has already been closed");
	}
	
	protected void dispatch(Message message)
	{
		// Runs on the reader thread; NOP and unlisted types are ignored.
		switch (message.getType())
		{
			case NOP:
				break;
			case CLOSE:
				handleClose(message.getParam());
				break;
			case PORTS:
				handlePorts(message);
				break;
			case DATA:
				handleData(message);
				break;
			// OPEN and CONNECT replies complete the request waiting on that channel's slot.
			case OPEN:
			case CONNECT:
				handleReply(message);
				break;
			default:
				break;
		}
	}

	/**
	 * Throws an exception if the specified message contains a non-zero error code.
	 */
	public static void throwIfError(Message message) throws IOException
	{
		// An empty reply counts as success; otherwise the first data byte is the error code and
		// the description follows at index 1, as the server writes them.
		final int error = (message.getLength() == 0 ? 0 : message.getDataByte(0));
		if (error != 0)
		{
			final String description = message.readStringAt(1);
			throw new IOException(description);
		}
	}
}
