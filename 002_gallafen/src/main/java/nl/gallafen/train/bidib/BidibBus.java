package nl.gallafen.train.bidib;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.util.ImmutableList;

/**
 * The serial link to a BiDiB system. A packet holds one or more messages, each after its length
 * byte, and ends with the CRC-8 of those bytes; packets are delimited by the magic byte, and a
 * magic or escape byte inside a packet is sent as the escape byte followed by the byte XOR 0x20.
 * A message that answers a request of a node goes to that node, every other message to the
 * handler.
 */
public final class BidibBus implements Channel {
	private static final Logger logger = Logger.getLogger(BidibBus.class.getName());

	private static final int MAGIC = 0xFE;
	private static final int ESCAPE = 0xFD;
	private static final int ESCAPE_XOR = 0x20;

	private final Connection connection;
	private final NodeConfig config;
	private final Consumer<Object> handler;
	private final boolean paired;
	private final NodeMap nodes = new NodeMap();
	private volatile Thread reader;

	/**
	 * @param connection the streams of the interface
	 * @param config where the interface node is reached
	 * @param handler receives the messages that answer no request
	 * @param paired true when the host is paired with the interface already
	 */
	public static BidibBus create(final Connection connection, final NodeConfig config,
			final Consumer<Object> handler, final boolean paired) {
		return new BidibBus(connection, config, handler, paired);
	}

	private BidibBus(final Connection connection, final NodeConfig config, final Consumer<Object> handler,
			final boolean paired) {
		this.connection = connection;
		this.config = config;
		this.handler = handler;
		this.paired = paired;
	}

	/**
	 * Returns where the interface node is reached
	 */
	public NodeConfig getConfig() {
		return config;
	}

	/**
	 * Returns whether the host was paired with the interface when the bus was created
	 */
	public boolean isPaired() {
		return paired;
	}

	/**
	 * Starts reading the packets of the interface
	 */
	public synchronized void connect() {
		if (reader == null) {
			reader = new Thread(this::readPackets, "BiDiB reader");
			reader.setDaemon(true);
			reader.start();
		}
	}

	/**
	 * Stops reading and forgets the known nodes
	 */
	public synchronized void disconnect() {
		if (reader != null) {
			reader.interrupt();
			reader = null;
		}
		nodes.clear();
	}

	/**
	 * Returns the known nodes
	 */
	public NodeMap nodes() {
		return nodes;
	}

	/**
	 * Returns the node that sent the message, null if it is not known
	 */
	public Node nodeFor(final BidibMessage msg) {
		final Address header = msg.getHeader();
		for (final Node node : nodes) {
			if (header.equals(node.getConnection().getAddress())) {
				return node;
			}
		}
		return null;
	}

	@Override
	public void send(final BidibMessage msg) {
		send(ImmutableList.singleton(msg));
	}

	@Override
	public void send(final ImmutableList messages) {
		final ByteArrayOutputStream packet = new ByteArrayOutputStream();
		for (final Object obj : messages) {
			final BidibMessage msg = (BidibMessage) obj;
			final byte[] bytes = new byte[msg.getLength()];
			msg.copyInto(bytes, 0, bytes.length);
			packet.write(bytes.length);
			packet.write(bytes, 0, bytes.length);
		}
		final byte[] data = packet.toByteArray();
		final int crc = Crc8.BIDIB.compute(data, 0, data.length);
		final ByteArrayOutputStream frame = new ByteArrayOutputStream(data.length + 4);
		frame.write(MAGIC);
		for (final byte value : data) {
			writeEscaped(frame, value & 0xff);
		}
		writeEscaped(frame, crc);
		frame.write(MAGIC);
		final OutputStream output = connection.getOutputStream();
		try {
			synchronized (output) {
				frame.writeTo(output);
				output.flush();
			}
		}
		catch (IOException e) {
			reportError(e);
		}
	}

	private static void writeEscaped(final ByteArrayOutputStream frame, final int value) {
		if (value == MAGIC || value == ESCAPE) {
			frame.write(ESCAPE);
			frame.write(value ^ ESCAPE_XOR);
		}
		else {
			frame.write(value);
		}
	}

	@Override
	public NodeRegistry getRegistry() {
		return nodes;
	}

	@Override
	public void reportError(final IOException e) {
		logger.warning("BiDiB link failed: " + e);
	}

	private void readPackets() {
		final InputStream input = connection.getInputStream();
		final ByteArrayOutputStream packet = new ByteArrayOutputStream(256);
		boolean escaped = false;
		try {
			while (!Thread.currentThread().isInterrupted()) {
				final int value = input.read();
				if (value < 0) {
					throw new EOFException("BiDiB input closed");
				}
				if (value == MAGIC) {
					if (packet.size() > 0) {
						handlePacket(packet.toByteArray());
						packet.reset();
					}
					escaped = false;
				}
				else if (value == ESCAPE) {
					escaped = true;
				}
				else {
					packet.write(escaped ? value ^ ESCAPE_XOR : value);
					escaped = false;
				}
			}
		}
		catch (IOException e) {
			if (reader != null) {
				reportError(e);
			}
		}
	}

	/**
	 * Checks the CRC at the end of the packet and passes on each message in it
	 */
	private void handlePacket(final byte[] packet) {
		if (Crc8.BIDIB.compute(packet, 0, packet.length) != 0) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("CRC error in BiDiB packet of " + packet.length + " bytes");
			}
			return;
		}
		final ImmutableList messages = BidibMessage.parseAddressList(packet, 0, packet.length - 1);
		for (final Object obj : messages) {
			final BidibMessage msg = (BidibMessage) obj;
			final Node node = nodeFor(msg);
			if (node == null || !node.handleResponse(msg)) {
				handler.accept(msg);
			}
		}
	}
}
