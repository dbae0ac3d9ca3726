package nl.gallafen.train.control.sx22;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.export.Exporter;

/**
 * Exchanges {@link BusMessage}s with an SX2 interface. With one bus a message goes out as its two
 * bytes, [address][value]; with more buses the bus number goes in front, [bus][address][value].
 * Replies come in the same layout. A reply to a read or request goes back to its caller; every
 * other message is an event for the handler.
 */
final class Sx2Feedback {
	private static final Logger LOG = Logger.getLogger(Sx2Feedback.class.getName());

	/** Time to wait for the reply to a read or request. */
	private static final int REPLY_TIMEOUT_MS = 1000;

	private final Connection connection;
	private final IoErrorCallback errorHandler;
	private final Exporter handler;
	private final int busCount;
	private final Object replyLock = new Object();
	private BusMessage pending;
	private BusMessage reply;
	private Thread reader;
	private volatile boolean running;

	Sx2Feedback(Connection connection, IoErrorCallback errorHandler, Exporter handler, int busCount) {
		this.connection = connection;
		this.errorHandler = errorHandler;
		this.handler = handler;
		this.busCount = busCount;
	}

	/**
	 * Starts reading the messages of the interface.
	 */
	synchronized void connect() {
		if (reader == null) {
			running = true;
			reader = new Thread(this::readInput, "SX2 reader");
			reader.setDaemon(true);
			reader.start();
		}
	}

	/**
	 * Stops reading.
	 */
	synchronized void disconnect() {
		running = false;
		if (reader != null) {
			reader.interrupt();
			reader = null;
		}
	}

	/**
	 * Writes the value to the address.
	 */
	void write(int bus, int address, int state) {
		send(BusMessage.ofWrite(bus, address, state));
	}

	/**
	 * @return the value that the interface reports for the address, or null without a reply
	 */
	BusMessage read(int bus, int address) {
		return exchange(BusMessage.ofRead(bus, address));
	}

	/**
	 * @return the reply of the interface to the new value, or null without a reply
	 */
	BusMessage request(int bus, int address, int state) {
		return exchange(BusMessage.ofRequest(bus, address, state));
	}

	private BusMessage exchange(BusMessage message) {
		synchronized (replyLock) {
			pending = message;
			reply = null;
			send(message);
			long end = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
			try {
				long left;
				while (reply == null && (left = end - System.currentTimeMillis()) > 0) {
					replyLock.wait(left);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			pending = null;
			if (reply == null) {
				LOG.warning("No reply to " + message);
			}
			return reply;
		}
	}

	private void send(BusMessage message) {
		OutputStream output = connection.getOutputStream();
		try {
			synchronized (output) {
				if (busCount > 1) {
					output.write(message.getBus());
				}
				message.writeTo(output);
				output.flush();
			}
		} catch (IOException e) {
			errorHandler.onIoError(e);
		}
	}

	private void readInput() {
		InputStream input = connection.getInputStream();
		try {
			while (running) {
				int bus = busCount > 1 ? input.read() : 0;
				int address = input.read();
				int value = input.read();
				if (bus < 0 || address < 0 || value < 0) {
					throw new IOException("End of SX2 input");
				}
				BusMessage message = new BusMessage(bus, new byte[] { (byte) address, (byte) value });
				if (!handleReply(message)) {
					handler.export(message);
				}
			}
		} catch (IOException e) {
			if (running) {
				errorHandler.onIoError(e);
			}
		}
	}

	private boolean handleReply(BusMessage message) {
		synchronized (replyLock) {
			if (pending != null && reply == null && pending.matches(message)) {
				reply = message;
				replyLock.notifyAll();
				return true;
			}
			return false;
		}
	}
}
