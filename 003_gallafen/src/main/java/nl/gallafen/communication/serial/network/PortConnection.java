/*
 * Bridges one serial port to the remote client of a ClientConnection. A reader thread turns bytes
 * read from the port into DATA packets sent to the client, and a writer thread takes queued
 * packets from the client and writes their payloads to the port. Both threads are created in the
 * constructor but started only by connect. Closing goes through the client's removePort, so only
 * the call that actually removes the port runs shutdown, after which both loops stop. Byte
 * counters and PortListeners are updated for every chunk moved in either direction.
 */
package nl.gallafen.communication.serial.network;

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
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.util.LockedQueue;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

public final class PortConnection {
	private static final Logger LOGGER = Logger.getLogger(PortConnection.class.getName());

	private final ClientConnection client;
	private final int portId;
	private final SerialConnection serialPort;
	private final PortInfo portInfo;
	private final Instant openedAt;
	private final OutputStream portOutput;
	private final InputStream portInput;
	/**
	 * Holds DATA and FLUSH packets from the client until writeLoop takes them.
	 */
	private final BlockingQueue queue;
	private final Thread writerThread;
	private final Thread readerThread;
	private final int BUFFER_SIZE = 4096;
	private final AtomicLong bytesIn = new AtomicLong();
	private final AtomicLong bytesOut = new AtomicLong();
	private final ListenerRegistry listeners = ListenerRegistry.create();
	/**
	 * Set by shutdown; both loops stop at their next check.
	 */
	private volatile boolean closed;

	public PortConnection(ClientConnection client, int portId, SerialConnection port, PortInfo portInfo) {
		this.client = client;
		this.portId = portId;
		this.serialPort = port;
		this.portInfo = portInfo;
		this.openedAt = Instant.now();
		this.portOutput = new BufferedOutputStream(port.getOutputStream(), BUFFER_SIZE);
		this.portInput = new BufferedInputStream(port.getInputStream(), BUFFER_SIZE);
		this.queue = new LockedQueue();
		String portName = getName();
		this.writerThread = Threads.create(portName + " serial port writer", Priority.HIGH, this::writeLoop);
		this.readerThread = Threads.create(portName + " serial port reader", Priority.HIGH, this::readLoop);
	}

	public ClientConnection getClient() {
		return this.client;
	}

	public int getPortId() {
		return this.portId;
	}

	public String getName() {
		return this.serialPort.getPortName();
	}

	public PortInfo getPortInfo() {
		return this.portInfo;
	}

	public Instant getOpenedAt() {
		return this.openedAt;
	}

	public long getBytesIn() {
		return this.bytesIn.get();
	}

	public long getBytesOut() {
		return this.bytesOut.get();
	}

	public boolean isClosed() {
		return this.closed;
	}

	public void close() {
		// removePort returns true for only one caller, so repeated or concurrent close calls shut
		// the port down once.
		if (this.client.removePort(this)) {
			shutdown();
		}
	}

	private void shutdown() {
		// closed is set before the interrupts, so the writer woken from take sees it and leaves
		// its loop.
		this.closed = true;
		this.writerThread.interrupt();
		this.readerThread.interrupt();
		this.queue.clear();
		try {
			this.serialPort.close();
			LOGGER.fine("Serial port closed");
		} catch (IOException ex) {
			LOGGER.warning("Could not close serial port");
		}
	}

	public void connect(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl) throws IOException {
		// If configure or open throws, the threads are not started and the IOException reaches the
		// caller; Thread.start works once per thread, so connect can complete only once per
		// PortConnection.
		this.serialPort.configure(baudRate, dataBits, stopBits, parity, flowControl);
		this.serialPort.open();
		this.readerThread.start();
		this.writerThread.start();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Serial port connected: " + getName());
		}
	}

	public void enqueue(Packet packet) {
		this.queue.add(packet);
	}

	private void writeLoop() {
		while (!isClosed()) {
			try {
				// Blocks if the queue is empty
				Packet message = (Packet) this.queue.take();
				int length = message.getDataLength();
				// Packets with no payload write nothing but can still trigger a flush.
				if (length > 0) {
					message.writeData(this.portOutput, 0, length);
				}

				// Without a flush, written bytes may wait in the 4096-byte buffer.
				if (message.getType().requiresFlush()) {
					this.portOutput.flush();
				}
				onDataSent(message);
			} catch (IOException ex) {
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.log(Level.WARNING,
						String.format("Error while writing data to serial port %s for %s.",
							getPortInfo().getPortName(), getName()));
				}
				// close goes through removePort and shutdown, which sets closed so the loop ends.
				Thread.currentThread().interrupt();
				close();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		LOGGER.fine("Write thread closed");
	}

	private void readLoop() {
		byte[] buffer = new byte[BUFFER_SIZE];

		while (!isClosed()) {
			int len;
			try {
				// Returns up to 4096 bytes; each chunk is sent as its own DATA packet tagged with
				// this port id.
				len = this.portInput.read(buffer);
			} catch (IOException ex) {
				LOGGER.warning(ex.getMessage());
				close();
				return;
			}
			if (len < 0) {
				LOGGER.warning("End of stream reached");
				close();
				break;
			}
			// A read of 0 bytes sends nothing.
			if (len > 0) {
				Packet message = Packet.of(MessageType.DATA, this.portId, buffer, 0, len);
				this.client.send(message);
				onDataReceived(message);
			}
		}
	}

	public void addListener(PortListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(PortListener listener) {
		this.listeners.remove(listener);
	}

	private void onDataReceived(Packet message) {
		// Counts payload bytes only, not packet headers.
		this.bytesIn.addAndGet(message.getDataLength());
		this.listeners.forEach((Consumer<PortListener>) sub -> sub.dataReceived(this, message));
	}

	private void onDataSent(Packet message) {
		this.bytesOut.addAndGet(message.getDataLength());
		this.listeners.forEach((Consumer<PortListener>) sub -> sub.dataSent(this, message));
	}
}
