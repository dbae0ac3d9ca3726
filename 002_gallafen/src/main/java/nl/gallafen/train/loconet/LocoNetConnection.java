package nl.gallafen.train.loconet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.connection.LocoNetMessage;
import nl.gallafen.train.connection.Opcode;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.export.Exporter;

/**
 * Connection to a LocoNet interface. A reader thread reads the frames of the port; every frame is
 * handed to the handler on a thread of its own, and while a request waits the frames are also
 * queued as its replies. LocoNet returns each frame that is sent as an echo; an opcode with bit 3
 * set expects a reply of the station after the echo.
 */
public final class LocoNetConnection {

	private static final Logger log = Logger.getLogger(LocoNetConnection.class.getName());

	private static final int TIMEOUT = 1000;

	/**
	 * Bit of the opcode that marks a request the station answers.
	 */
	private static final int REPLY_BIT = 0x08;

	/**
	 * Repeat count of the DCC packets sent with {@code IMM_PACKET}.
	 */
	private static final int PACKET_REPEAT = 4;

	private final Connection port;
	private final IoErrorCallback errorHandler;
	private final Exporter handler;
	private final int commandDelay;
	private final LocoNetFrameReader reader;
	private final BlockingQueue<LocoNetMessage> replies = new LinkedBlockingQueue<>();
	private final BlockingQueue<LocoNetMessage> events = new LinkedBlockingQueue<>();
	private volatile boolean waiting;
	private volatile boolean closed = true;
	private Thread readThread;
	private Thread eventThread;

	private LocoNetConnection(Connection port, IoErrorCallback errorHandler, Exporter handler, int commandDelay) {
		this.port = port;
		this.errorHandler = errorHandler;
		this.handler = handler;
		this.commandDelay = commandDelay;
		this.reader = new LocoNetFrameReader(port.getInputStream());
	}

	/**
	 * Creates the connection on the port; reading starts with {@link #start()}.
	 *
	 * @param port         the port of the interface
	 * @param errorHandler gets the errors of the input
	 * @param handler      gets every frame read
	 * @param commandDelay the pause in milliseconds after each frame sent
	 */
	public static LocoNetConnection open(Connection port, IoErrorCallback errorHandler, Exporter handler,
		int commandDelay) {
		return new LocoNetConnection(port, errorHandler, handler, commandDelay);
	}

	/**
	 * The DCC packet of an {@code IMM_PACKET} frame, or null for any other frame.
	 */
	public static DccPacket toDccPacket(LocoNetMessage message) {
		final nl.gallafen.train.dcc.packet.DccPacket frame = message.toDccPacket();
		if (frame == null) {
			return null;
		}
		final byte[] bytes = new byte[frame.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) frame.getUnsignedByte(i);
		}
		return DccPacket.parse(bytes, frame.getAddress());
	}

	public synchronized void start() {
		if (readThread == null) {
			closed = false;
			readThread = new Thread(this::readInput, "LocoNet reader");
			readThread.setDaemon(true);
			readThread.start();
			eventThread = new Thread(this::handleEvents, "LocoNet events");
			eventThread.setDaemon(true);
			eventThread.start();
		}
	}

	public synchronized void close() {
		closed = true;
		if (readThread != null) {
			readThread.interrupt();
			readThread = null;
		}
		if (eventThread != null) {
			eventThread.interrupt();
			eventThread = null;
		}
		replies.clear();
		events.clear();
	}

	private void readInput() {
		try {
			while (!closed) {
				reader.read(message -> received((LocoNetMessage) message));
			}
		} catch (UncheckedIOException e) {
			failed(e.getCause());
		} catch (Exception e) {
			// The stream reader also throws its IOException unchecked.
			failed(e instanceof IOException ? (IOException) e : new IOException(e));
		}
	}

	private void received(LocoNetMessage message) {
		if (waiting) {
			replies.add(message);
		}
		events.add(message);
	}

	private void handleEvents() {
		try {
			while (!closed) {
				handler.export(events.take());
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void failed(IOException error) {
		if (!closed) {
			log.warning("LocoNet input failed: " + error);
			errorHandler.onIoError(error);
		}
	}

	/**
	 * Writes the frame to the port and pauses for the command delay.
	 */
	public void send(LocoNetMessage message) throws IOException {
		final OutputStream output = port.getOutputStream();
		synchronized (output) {
			message.writeTo(output);
			output.flush();
		}
		if (commandDelay > 0) {
			try {
				Thread.sleep(commandDelay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Sends a DCC packet with {@code IMM_PACKET}.
	 *
	 * @return true when the station accepted the packet
	 */
	public boolean sendDcc(DccPacket packet) throws IOException {
		final int count = packet.size();
		if (count > 5) {
			throw new IllegalArgumentException("DCC packet too long: " + packet);
		}
		// 0x7F, the byte count (bits 4-6) with the repeat count (bits 0-2), a byte with 0x20 and
		// bit 7 of each packet byte, then the packet bytes.
		final int[] values = new int[3 + count];
		values[0] = 0x7F;
		values[1] = (count << 4) | (PACKET_REPEAT & 0x07);
		values[2] = 0x20;
		for (int i = 0; i < count; i++) {
			final int b = packet.getByte(i);
			values[2] |= (b & 0x80) >>> (7 - i);
			values[3 + i] = b & 0x7F;
		}
		final LocoNetMessage request = LocoNetMessage.create(Opcode.IMM_PACKET, values);
		return exchange(request, TIMEOUT, 1) == 0x7F;
	}

	/**
	 * Sends the frame and waits for the reply of the station, or for the echo of the frame when
	 * its opcode expects no reply.
	 *
	 * @return the reply, or null when none came in time
	 */
	public LocoNetMessage request(LocoNetMessage message) {
		return request(message, TIMEOUT);
	}

	private LocoNetMessage request(LocoNetMessage message, int timeout) {
		try {
			return transfer(message, timeout);
		} catch (IOException e) {
			errorHandler.onIoError(e);
			return null;
		}
	}

	private LocoNetMessage transfer(LocoNetMessage message, int timeout) throws IOException {
		return transfer(message, timeout, (message.getValue(0) & REPLY_BIT) != 0);
	}

	private synchronized LocoNetMessage transfer(LocoNetMessage message, int timeout, boolean reply)
		throws IOException {
		replies.clear();
		waiting = true;
		try {
			send(message);
			final long deadline = System.currentTimeMillis() + timeout;
			LocoNetMessage response = take(deadline);
			while (response != null) {
				if (reply ? isReply(response, message) : response.contentEquals(message)) {
					return response;
				}
				response = take(deadline);
			}
			if (log.isLoggable(Level.FINE)) {
				log.fine("No reply to " + message);
			}
			return null;
		} finally {
			waiting = false;
		}
	}

	/**
	 * The station answers a request with the acknowledge of its opcode or with the data of a slot.
	 */
	private static boolean isReply(LocoNetMessage response, LocoNetMessage request) {
		final Opcode opcode = response.getOpcode();
		if (opcode == Opcode.LONG_ACK) {
			return response.getData(0) == (request.getValue(0) & 0x7F);
		}
		return opcode == Opcode.SL_RD_DATA || opcode == Opcode.SL_RD_DATA_EXP;
	}

	/**
	 * Sends the frame and waits for its {@code LONG_ACK}.
	 *
	 * @return the acknowledge code of the reply, 0x7F for accepted; -1 when no acknowledge came
	 */
	public int requestAck(LocoNetMessage message) {
		return requestAck(message, TIMEOUT);
	}

	public int requestAck(LocoNetMessage message, int timeout) {
		try {
			return exchange(message, timeout, 1);
		} catch (IOException e) {
			errorHandler.onIoError(e);
			return -1;
		}
	}

	/**
	 * Sends the frame until its echo comes back, at most the given number of times.
	 *
	 * @return the number of the attempt whose echo came back, 0 when none came
	 */
	public int awaitResponse(LocoNetMessage message, int attempts) throws IOException {
		for (int attempt = 1; attempt <= attempts; attempt++) {
			final LocoNetMessage echo = transfer(message, TIMEOUT, false);
			if (echo != null && echo.contentEquals(message)) {
				return attempt;
			}
		}
		return 0;
	}

	/**
	 * Sends the frame and returns the code of the {@code LONG_ACK} that answers its opcode.
	 */
	private int exchange(LocoNetMessage message, int timeout, int attempts) throws IOException {
		for (int attempt = 0; attempt < attempts; attempt++) {
			final LocoNetMessage response = transfer(message, timeout);
			if (response != null && response.getOpcode() == Opcode.LONG_ACK &&
				response.getData(0) == (message.getValue(0) & 0x7F)) {
				return response.getData(1);
			}
		}
		return -1;
	}

	private LocoNetMessage take(long deadline) {
		final long wait = deadline - System.currentTimeMillis();
		try {
			return wait > 0 ? replies.poll(wait, TimeUnit.MILLISECONDS) : replies.poll();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
