package nl.gallafen.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import nl.gallafen.communication.serial.SerialConnection;

/**
 * Threaded input stream over a socket or serial port. A worker thread reads what
 * the source has available ({@code available()}) into a growing buffer.
 */
public final class PortInputStream extends ThreadedInputStream {

	private final InputStream source;

	/**
	 * Opens a buffered stream over a TCP/IP socket.
	 *
	 * @param socket the socket to read
	 * @param minimum size of each read from the socket
	 * @param maximum initial buffer size
	 * @return the input stream
	 */
	public static PortInputStream openSocket(Socket socket, int minimum, int maximum) {
		try {
			// The socket's IOException is thrown unchecked so the factory needs no throws clause.
			return new PortInputStream(socket.getInputStream(), minimum, maximum, "Socket input stream");
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Opens a buffered stream over a serial port.
	 *
	 * @param port the serial port to read
	 * @param minimum size of each read from the port
	 * @param maximum initial buffer size
	 * @return the input stream
	 */
	public static PortInputStream openSerial(SerialConnection port, int minimum, int maximum) {
		return new PortInputStream(port.getInputStream(), minimum, maximum, "Serial port input stream");
	}

	private PortInputStream(InputStream source, int additional, int max, String name) {
		super(additional, max, name);
		this.source = source;
	}

	@Override
	protected void discardAvailable() throws IOException {
		int count = source.available();
		if (count > 0) {
			// Discards only what is buffered now; bytes arriving later are kept.
			source.skip(count);
		}
	}

	@Override
	protected int readAvailable(byte[] buf) throws IOException {
		int bytesRead = 0;
		int count = source.available();
		if (count == 0) {
			// One blocking read of a single byte waits for data instead of spinning while nothing
			// is available.
			bytesRead = source.read(buf, 0, 1);
			if (bytesRead <= 0) {
				return bytesRead;
			} // -1: EOF
			count = source.available();
		}
		int length = buf.length;
		// The read is capped to the space left in buf.
		if (count > length - bytesRead) {
			count = length - bytesRead;
		}
		while (count > 0) {
			int len = source.read(buf, bytesRead, count);
			if (len < 0) {
				return -1;
			} // EOF
			// A zero-byte read ends the batch with what has been read so far.
			if (len == 0) {
				return bytesRead;
			}
			bytesRead += len;
			// Reading continues only while the source reports more data without blocking.
			count = Math.min(source.available(), length - bytesRead);
		}
		return bytesRead;
	}


	@Override
	public void close() throws IOException {
		super.close();
		// The worker is stopped first, then the source is closed, which also ends a blocked read
		// in the worker.
		source.close();
	}

	/** Throws {@code thrown} without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
