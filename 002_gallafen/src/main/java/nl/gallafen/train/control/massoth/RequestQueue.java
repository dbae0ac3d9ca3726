package nl.gallafen.train.control.massoth;

import java.io.EOFException;
import java.io.IOException;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;

/**
 * Sends the frames of the Massoth protocol and reads the frames of the station. A frame that
 * answers no request goes to the handler. Frames are sent at least the transmission interval
 * apart.
 */
public final class RequestQueue extends AsyncProtocol {
	private static final Logger log = Logger.getLogger(RequestQueue.class.getName());

	/** Milliseconds to wait for the reply to a request. */
	private static final int REPLY_TIMEOUT = 1000;

	private final IoErrorCallback errorHandler;
	private final int interval;
	private final Consumer<ByteMessage> handler;
	private long lastSent;

	/**
	 * @param connection the streams of the station
	 * @param errorHandler told of every I/O error
	 * @param interval the least time in milliseconds between two frames sent
	 * @param handler receives the frames that answer no request
	 */
	public RequestQueue(Connection connection, IoErrorCallback errorHandler, int interval, Consumer<ByteMessage> handler) {
		super("Massoth", connection, errorHandler::onIoError);
		this.errorHandler = errorHandler;
		this.interval = interval;
		this.handler = handler;
	}

	/**
	 * Starts reading the frames of the station.
	 */
	public void open() {
		try {
			start();
		} catch (IOException e) {
			errorHandler.onIoError(e);
		}
	}

	/**
	 * Sends the frame without waiting for a reply.
	 */
	public synchronized void send(Frame frame) {
		try {
			write(frame);
		} catch (IOException e) {
			errorHandler.onIoError(e);
		}
	}

	/**
	 * Sends the frame and waits for the reply.
	 *
	 * @return the reply, or null when none came in time
	 */
	public Frame sendAndReceive(Frame frame) {
		return sendAndWait(frame, REPLY_TIMEOUT);
	}

	/**
	 * Sends the frame and waits up to the timeout for the next frame of the station.
	 *
	 * @return the reply, or null when none came in time or sending failed
	 */
	public synchronized Frame sendAndWait(Frame frame, int timeout) {
		try {
			write(frame);
			return (Frame) readWithTimeout(System.currentTimeMillis() + timeout);
		} catch (IOException e) {
			errorHandler.onIoError(e);
			return null;
		}
	}

	private void write(Frame frame) throws IOException {
		if (interval > 0) {
			long wait = lastSent + interval - System.currentTimeMillis();
			if (wait > 0) {
				sleep(wait);
			}
		}
		writeMessage(frame);
		lastSent = System.currentTimeMillis();
	}

	@Override
	protected ByteMessage parse(ByteMessage request) throws IOException {
		return sendAndWait((Frame) request, REPLY_TIMEOUT);
	}

	/**
	 * Reads one frame; a frame whose checksum does not hold is logged and dropped.
	 */
	@Override
	protected ByteMessage readMessage() throws IOException {
		int first = readByte();
		int check = readByte();
		int length;
		byte[] bytes;
		int offset;
		if (Frame.isLongForm(first)) {
			length = readByte();
			bytes = new byte[3 + length];
			bytes[2] = (byte) length;
			offset = 3;
		} else {
			length = first >>> 5;
			bytes = new byte[2 + length];
			offset = 2;
		}
		bytes[0] = (byte) first;
		bytes[1] = (byte) check;
		for (int index = 0; index < length; index++) {
			bytes[offset + index] = (byte) readByte();
		}
		if (Frame.checksum(bytes, 0, bytes.length) != 0) {
			log.warning("Checksum error in frame of " + bytes.length + " bytes");
			return null;
		}
		return Frame.of(bytes);
	}

	private int readByte() throws IOException {
		int value = input.read();
		if (value < 0) {
			throw new EOFException("No protocol input");
		}
		return value;
	}

	/**
	 * Every frame read counts, whatever its data length.
	 */
	@Override
	protected boolean hasData(ByteMessage data) {
		return data != null;
	}

	@Override
	protected void processMessage(ByteMessage message) {
		handler.accept(message);
	}
}
