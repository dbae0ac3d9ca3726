/*
 * Serialises packets onto one output stream, either one at a time through writeMessage and handle
 * or in batches through handleAll. Any I/O failure escapes unchecked through rethrow.
 */
package nl.gallafen.train.accessory;

import java.io.OutputStream;

import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.ImmutableList;

/**
 * Writes packets to an output stream, optionally each preceded by a two-byte header.
 */
public final class MessageWriter implements ItemHandler {

	private final OutputStream stream;
	private final boolean withHeader;

	public MessageWriter(final OutputStream outputStream, final boolean withHeader) {
		this.stream = outputStream;
		this.withHeader = withHeader;
	}

	public void writeMessage(final Packet packet) {
		try {
			if (this.withHeader) {
				// The length is written big-endian, so 300 goes out as 0x01 and then 0x2C.
				this.writeWord(packet.getLength());
			}
			packet.writeTo(this.stream);
			this.stream.flush();
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	@Override
	public void handleAll(final ImmutableList items) {
		try {
			if (this.withHeader) {
				for (final Packet packet : (Iterable<Packet>) items) {
					this.writeWord(packet.getLength());
					packet.writeTo(this.stream);
				}
				// With headers, a batch is flushed once at the end; without them, each packet is
				// flushed as soon as it is written.
				this.stream.flush();
			} else {
				for (final Packet packet : (Iterable<Packet>) items) {
					packet.writeTo(this.stream);
					this.stream.flush();
				}
			}
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	private void writeWord(final int value) {
		try {
			this.stream.write(value >>> 8);
			this.stream.write(value & 255);
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	@Override
	public void handle(final FixedBytes fixedBytes) {
		// Anything other than a Packet fails with a ClassCastException.
		this.writeMessage((Packet) fixedBytes);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
