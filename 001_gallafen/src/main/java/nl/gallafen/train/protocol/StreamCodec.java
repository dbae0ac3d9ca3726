package nl.gallafen.train.protocol;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.control.StreamReader2;
import nl.gallafen.train.data.FixedBytes;

/**
 * Protocol-aware packet-based processor
 * <p>
 * From protocol version 2 on, a packet for another bus than the previous one is preceded by
 * <code>0xfe</code> and the bus address.
 */
public final class StreamCodec extends StreamReader2 implements ItemHandler {

	/** Logger instance */
	private static final Logger LOG = Logger.getLogger(StreamCodec.class.getName());

	/** Index of packets that carry a bus address */
	private static final int SPECIAL_CODE = 0x7e;

	private final byte[] buffer;
	private final OutputStream output;
	private final int protocolVersion;
	private final int addressMask;

	/**
	 * -1 matches no masked bus, so the first packet written under protocol 2 or higher always
	 * sends its bus prefix.
	 */
	private int lastBus = -1;

	/**
	 * Creates a new instance using the specified connection and protocol version
	 */
	public StreamCodec(final Connection connection, final int protocolVersion) {
		this(connection.getInputStream(), connection.getOutputStream(), protocolVersion);
	}

	/**
	 * Creates a new instance
	 *
	 * @param input input
	 * @param output output
	 * @param protocolVersion version
	 */
	public StreamCodec(final InputStream input, final OutputStream output,
			final int protocolVersion) {
		super(input);

		// Version 3 and up uses a bus byte followed by index and value bytes; older versions pack
		// the bus into the top bit of the index byte.
		buffer = new byte[protocolVersion > 2 ? 3 : 2];

		this.output = output;
		this.protocolVersion = protocolVersion;
		// Mask 3 gives buses 0 to 3 from version 3 on; older versions have only buses 0 and 1.
		this.addressMask = protocolVersion > 2 ? 3 : 1;
	}

	/**
	 * Reads one packet from the stream and passes it to the consumer
	 */
	@Override
	public void read(final Consumer consumer) {
		try {
			final byte[] data = buffer;
			final int read = readFully(data, 0, data.length);
			// A short read fails the whole packet, so a partial frame is never decoded.
			if (read != data.length) {
				throw new EOFException("Could not read enough data");
			}

			final int bus, index, value;
			if (read > 2) {
				// protocol version 3 and above
				bus = data[0] & 127;
				index = data[1] & 127;
				value = data[2] & 255;
			} else {
				// Example: bytes 0x85, 0x10 give bus 1, index 5 and value 16.
				bus = (data[0] >>> 7) & 1;
				index = data[0] & 127;
				value = data[1] & 255;
			}

			final Packet packet = Packet.fromBytes(bus, index, value);
			// A SPECIAL_CODE packet carries a bus change in its value and only updates lastBus; it
			// is still passed on to the consumer.
			if (protocolVersion > 1 && packet.getIndex() == SPECIAL_CODE) {
				updateBus(maskAddress(packet));
			}
			consumer.accept(packet);
		} catch (final Throwable thrown) {
			// Checked I/O errors leave read without being wrapped, even though the signature
			// declares none.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @see Packet#writeTo(java.io.OutputStream)
	 * @param packet packet
	 */
	public void handle(final Packet packet) {
		try {
			if (protocolVersion > 1) {
				if (packet.getIndex() == SPECIAL_CODE) {
					if (packet.isBusUpdate()) {
						updateBus(maskAddress(packet));
					}
				} else {
					int newBus = packet.getBus() & addressMask;
					// The 0xfe prefix and bus byte are written only when the bus differs from the
					// previous packet.
					if (updateBus(newBus)) {
						output.write(0xfe);
						// lastBus holds the masked bus as well, so for example bus 5 under
						// version 3 is sent and tracked as 1.
						output.write(newBus & addressMask);
					}
				}
			}

			packet.writeTo(output);
			output.flush();
		} catch (final Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns true only when the bus actually changes; the update applies to reading and writing
	 * alike.
	 */
	private boolean updateBus(final int newBus) {
		if (lastBus != newBus) {
			lastBus = newBus;

			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Changed to bus " + (newBus));
			}

			return true;
		}
		return false;
	}

	private int maskAddress(final Packet packet) {
		return packet.getValue() & addressMask;
	}

	@Override
	public void handle(final FixedBytes bytes) {
		handle((Packet) bytes);
	}

	/** Rethrows the throwable unwrapped, checked exceptions included */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
