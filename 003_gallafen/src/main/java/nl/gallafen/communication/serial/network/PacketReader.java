/*
 * Reads length-prefixed packets from a stream on its own high-priority thread and hands each one
 * to a handler. Every packet is a 4-byte big-endian length followed by that many payload bytes; an
 * IO failure or end of stream ends the loop and closes the supplied Closeable.
 */
package nl.gallafen.communication.serial.network;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

public final class PacketReader {
	private static final Logger LOGGER = Logger.getLogger(PacketReader.class.getName());

	private final InputStream input;
	private final byte[] header = new byte[4];
	private final Thread thread;
	private final Closeable closeable;
	/**
	 * Called on the reader thread for every packet; ClientConnection passes its dispatch method.
	 */
	private final Consumer handler;
	private volatile boolean running;

	public PacketReader(InputStream input, Closeable closeable, Consumer handler) {
		this(input, 4096, closeable, handler);
	}

	public PacketReader(InputStream input, int bufferSize, Closeable closeable, Consumer handler) {
		this.input = new BufferedInputStream(input, bufferSize);
		this.thread = Threads.create("Serial packet reader", Priority.HIGH, this::readLoop);
		this.closeable = closeable;
		this.handler = handler;
	}

	public boolean isRunning() {
		return this.running;
	}

	public void stop() {
		// Setting running to true is the stop signal: readLoop keeps going only while it is false.
		this.running = true;
		this.thread.interrupt();
	}

	public void start() {
		this.thread.start();
	}

	private void readLoop() {
		OUTER: while (!isRunning()) {
			try {
				Packet packet = readPacket();
				// Exceptions other than IOException, including any thrown by the handler, are not
				// caught here and end the thread.
				this.handler.accept(packet);
			} catch (IOException ex) {
				LOGGER.warning("Stop reading messages");
				try {
					this.closeable.close();
				} catch (IOException ex1) {
					ex1.printStackTrace();
				}
				break OUTER;
			}
		}
	}

	private Packet readPacket() throws IOException {
		int headerLength = this.header.length;
		readFully(this.header, 0, headerLength);

		// The header holds the payload length, most significant byte first
		int len = 0;

		for (int x = 0; x < headerLength; x++) {
			if (len > 0) {
				len <<= 8;
			}
			len |= this.header[x] & (0xFF);
		}

		// A first header byte of 0x80 or above makes len negative, which is rejected; header bytes
		// 00 00 01 02 give 258.
		if (len < 0) {
			throw new IOException("Invalid packet length: " + len);
		}

		byte[] payload = readPayload(len);

		return new Packet(payload);
	}

	// Grows the payload buffer only as the announced bytes actually arrive
	private byte[] readPayload(int length) {
		// Starts at no more than 4096 bytes and doubles as data arrives, capped at length: for
		// 10000 it grows 4096, 8192, 10000; a length of 0 yields an empty array.
		byte[] payload = new byte[Math.min(length, 4096)];
		int pos = 0;
		while (pos < length) {
			if (pos == payload.length) {
				// Doubling in long keeps the product from overflowing int before the cap applies.
				payload = Arrays.copyOf(payload, (int) Math.min(length, 2L * payload.length));
			}
			pos += readFully(payload, pos, payload.length - pos);
		}
		return payload;
	}

	/**
	 * Blocks until exactly length bytes are in the buffer and returns length; end of stream throws
	 * EOFException, which readLoop handles as an IOException.
	 */
	private int readFully(byte[] buffer, int offset, int length) {
		int pos = 0;
		while (pos < length) {
			try {
				int size = length - pos;
				int readSize = this.input.read(buffer, offset + pos, size);
				if (readSize < 0) {
					throw new EOFException("Reader input ended");
				}
				pos += readSize;
			} catch (Throwable error) {
				// IOException passes through unchanged even though this method declares no checked
				// exception.
				throw sneakyThrow(error);
			}
		}
		return pos;
	}

	// Sneakily throw an exception without it being observed by the compiler
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
