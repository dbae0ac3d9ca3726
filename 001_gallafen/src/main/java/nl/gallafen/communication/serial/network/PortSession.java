/*
 * Bridges one serial port to one port index of a SocketConnection using two threads that the
 * constructor creates but only connect starts, after the port is configured and opened. The reader
 * thread turns each chunk read from the serial input into a DATA message for the connection. The
 * writer thread drains messages queued by enqueue onto the serial output. Both loops run until the
 * volatile closed flag is set. close goes through the connection's port table, so the serial port
 * is closed at most once per registration. Byte counters and PortListener callbacks follow each
 * transfer.
 */
package nl.gallafen.communication.serial.network;

import static java.lang.String.format;
import static nl.gallafen.util.concurrent.Threads.create;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Instant;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.SynchronizedQueue;
import nl.gallafen.util.concurrent.Priority;

/**
 * Connection between a virtual (socket) and physical (serial) port.
 */
public final class PortSession {

	private static final Logger logger = Logger.getLogger(PortSession.class.getName());

	private final SocketConnection connection;
	private final int portIndex;
	private final SerialConnection serialPort;
	private final PortInfo portInfo;
	private final Instant openedAt;
	private final OutputStream output;
	private final InputStream input;

	/**
	 * Filled by enqueue from the socket side and drained only by writeLoop; take blocks the writer
	 * until a message arrives.
	 */
	private final BlockingQueue writeQueue;
	private final Thread writerThread;
	private final Thread readerThread;

	/**
	 * Used both as the stream buffer size and as the read chunk size, so one serial read yields at
	 * most 4096 bytes per DATA message.
	 */
	private final int BUFFER_SIZE = 4 * 1024;
	/**
	 * Updated from the reader and writer threads while getters may run elsewhere, hence atomics.
	 */
	private final AtomicLong bytesIn = new AtomicLong();
	private final AtomicLong bytesOut = new AtomicLong();
	private final ListenerRegistry listeners = ListenerRegistry.create();
	/**
	 * Volatile so both loop threads see the flag set by closePort on another thread.
	 */
	private volatile boolean closed;

	/**
	 * Opens nothing and starts no thread, so a session rejected by addPort can simply be dropped
	 * after its serial connection is closed.
	 */
	public PortSession(SocketConnection connection, int portIndex, SerialConnection serialPort,
			PortInfo portInfo) {
		this.connection = connection;
		this.portIndex = portIndex;
		this.serialPort = serialPort;
		this.portInfo = portInfo;
		this.openedAt = Instant.now();
		this.output = new BufferedOutputStream(serialPort.getOutputStream(), BUFFER_SIZE);
		this.input = new BufferedInputStream(serialPort.getInputStream(), BUFFER_SIZE);

		this.writeQueue = new SynchronizedQueue();
		final String name = getName();
		this.writerThread = create(name + " serial port writer", Priority.HIGH, this::writeLoop);
		this.readerThread = create(name + " serial port reader", Priority.HIGH, this::readLoop);
	}

	public SocketConnection getConnection() {
		return connection;
	}

	public int getPortIndex() {
		return portIndex;
	}

	public String getName() {
		return serialPort.getPortName();
	}

	public PortInfo getPortInfo() {
		return portInfo;
	}

	public Instant getOpenedAt() {
		return openedAt;
	}

	public long getBytesIn() {
		return bytesIn.get();
	}

	public long getBytesOut() {
		return bytesOut.get();
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Sets closed before interrupting, so each woken loop sees the flag on its next check and
	 * exits instead of waiting again.
	 */
	private void closePort() {
		this.closed = true;
		this.writerThread.interrupt();
		this.readerThread.interrupt();
		this.writeQueue.clear();

		try {
			serialPort.close();
			logger.fine("Serial port closed");
		} catch (IOException e) {
			logger.warning("Could not close serial port");
		}
	}

	/**
	 * removePort succeeds only while this exact instance is registered at its index. A second
	 * call, for example from the other loop thread after an I/O error, finds the slot empty and
	 * does nothing.
	 */
	public void close() {
		if (connection.removePort(this)) {
			// Close serial port
			closePort();
		}
	}

	/**
	 * Threads start only after open succeeds; if configure or open throws, the exception reaches
	 * connectPort and no loop runs.
	 */
	public void connect(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity,
			FlowControl flowControl) throws IOException {
		serialPort.configure(baudRate, dataBits, stopBits, parity, flowControl);
		serialPort.open();

		readerThread.start();
		writerThread.start();

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Serial port connected: " + getName());
		}
	}

	public void enqueue(Message message) {
		writeQueue.add(message);
	}

	/**
	 * A message whose length is 0 writes no bytes but can still trigger a flush, and it adds 0 to
	 * bytesOut.
	 */
	private void writeLoop() {
		while (!isClosed()) {
			try {
				final Message message = (Message) writeQueue.take();
				final int length = message.getLength();
				if (length > 0) {
					message.writeTo(output, 0, length);
				}
				if (message.getType().isFlush()) {
					output.flush();
				}
				onDataWritten(message);
			} catch (IOException ex) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning(
							format("Error while writing data to serial port %s for %s.",
									getPortInfo().getPortName(), this.getName()));
				}
				// close() marks the session closed, so the loop ends on its next check rather than
				// retrying the failed stream.
				Thread.currentThread().interrupt();
				close();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the loop then exits only once closed is set.
				Thread.currentThread().interrupt();
			}
		}
		logger.fine("Write thread closed");
	}

	/**
	 * Runs until closed; a read error or end of stream both close the session and stop the loop.
	 */
	private void readLoop() {
		// Buffer for raw byte transfers
		final byte[] buffer = new byte[BUFFER_SIZE];
		while (!isClosed()) {
			final int count;
			try {
				count = input.read(buffer);
			} catch (IOException ex) {
				logger.warning(ex.getMessage());
				// A read error ends the loop and closes the session, as end of stream does.
				close();
				break;
			}
			if (count < 0) {
				logger.warning("End of stream reached");
				close();
				break;
			}
			// A zero-byte read produces no message. For example, a read of 10 bytes sends one DATA
			// message carrying portIndex and those 10 bytes, then adds 10 to bytesIn.
			if (count > 0) {
				Message message = Message.createFromBytes(MessageType.DATA, portIndex, buffer, 0, count);
				// The connection gets the data before listeners are told, so bytesIn counts only
				// data already queued for the socket.
				connection.send(message);
				onDataRead(message);
			}
		}
	}

	// Events

	public void addListener(PortListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PortListener listener) {
		listeners.remove(listener);
	}

	private void onDataRead(Message message) {
		bytesIn.addAndGet(message.getLength());
		listeners.forEach((Consumer<PortListener>) l -> l.onDataRead(this, message));
	}

	private void onDataWritten(Message message) {
		bytesOut.addAndGet(message.getLength());
		listeners.forEach((Consumer<PortListener>) l -> l.onDataWritten(this, message));
	}
}
