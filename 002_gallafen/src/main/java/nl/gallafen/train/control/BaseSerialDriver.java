package nl.gallafen.train.control;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import nl.gallafen.io.ThreadedBufferedInput;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.Terminator;

/**
 * Base of the drivers that talk to a command station byte by byte over a connection. A command is
 * collected between begin and flush and sent as one write; replies are read with a timeout.
 */
public abstract class BaseSerialDriver {
	private static final Logger LOG = Logger.getLogger(BaseSerialDriver.class.getName());

	/** Milliseconds to wait for a byte outside beginRead / endRead. */
	private static final int READ_TIMEOUT = 2000;

	private final String name;
	private final Connection connection;
	private final IoErrorCallback errorHandler;
	private final int readTimeout;
	private final ByteArrayOutputStream command;
	private boolean reading;

	/**
	 * @param name        name of the protocol, for the log
	 * @param connection  the streams of the command station
	 * @param errorHandler told of every I/O error
	 * @param commandSize initial size of the command buffer
	 * @param readTimeout milliseconds to wait for a byte inside beginRead / endRead
	 */
	protected BaseSerialDriver(String name, Connection connection, IoErrorCallback errorHandler, int commandSize,
			int readTimeout) {
		this.name = name;
		this.connection = connection;
		this.errorHandler = errorHandler;
		this.readTimeout = readTimeout;
		this.command = new ByteArrayOutputStream(commandSize);
	}

	public final String getName() {
		return name;
	}

	/**
	 * Drops what the command station sent before.
	 */
	public synchronized void onInit() {
		resetInput();
		LOG.fine(name + " driver initialized");
	}

	protected final void begin() {
		command.reset();
	}

	protected final void writeByte(int value) {
		command.write(value);
	}

	protected final void writeText(CharSequence text) {
		for (int i = 0; i < text.length(); i++) {
			command.write(text.charAt(i));
		}
	}

	protected final void writeControl(Terminator terminator) {
		terminator.writeTo(command);
	}

	/**
	 * Sends the bytes collected since begin.
	 */
	public final void flush() {
		OutputStream output = connection.getOutputStream();
		try {
			command.writeTo(output);
			output.flush();
		} catch (IOException e) {
			errorHandler.onIoError(e);
		} finally {
			command.reset();
		}
	}

	/**
	 * Sends a single byte on its own.
	 */
	protected final void writeCode(int value) {
		begin();
		writeByte(value);
		flush();
	}

	/**
	 * Inside beginRead / endRead each byte is waited for readTimeout milliseconds, outside it
	 * READ_TIMEOUT.
	 */
	protected final void beginRead() {
		reading = true;
	}

	protected final void endRead() {
		reading = false;
	}

	/**
	 * @return the next byte, or -1 when none arrives in time
	 */
	protected final int read() {
		ThreadedBufferedInput input = connection.getInputStream();
		if (input.waitForBytes(reading ? readTimeout : READ_TIMEOUT, 1) < 1) {
			return -1;
		}
		return input.read();
	}

	/**
	 * Reads one status byte on its own.
	 */
	protected final int readStatusByte() {
		beginRead();
		int value = read();
		endRead();
		return value;
	}

	/**
	 * Reads bytes until the given code has come, and returns the byte after it; -1 when the input
	 * runs dry first.
	 */
	protected final int readAt(int code) {
		beginRead();
		int value = read();
		while (value != -1 && value != code) {
			value = read();
		}
		if (value != -1) {
			value = read();
		}
		endRead();
		return value;
	}

	/**
	 * @return a 2-byte data word, low byte first
	 */
	protected final int readDataByte() {
		int low = read();
		int high = read();
		return (low & 0xFF) | ((high & 0xFF) << 8);
	}

	protected final void readBytes(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) read();
		}
	}

	protected final int available() {
		return connection.getInputStream().available();
	}

	/**
	 * @return the number of bytes skipped
	 */
	protected final long skip(int count) {
		try {
			return connection.getInputStream().skip(count);
		} catch (IOException e) {
			errorHandler.onIoError(e);
			return 0L;
		}
	}

	protected final void discard(int count) {
		skip(count);
	}

	protected final void resetInput() {
		discard(available());
	}
}
