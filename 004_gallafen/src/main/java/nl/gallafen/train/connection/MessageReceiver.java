package nl.gallafen.train.connection;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Reads LocoNet frames from a link on its own thread and passes each one that answers no request
 * to onReceive. Requests hold the lock while they wait, so the reply is read by the requester.
 * On a bidirectional link every sent frame comes back as an echo, which is skipped before the
 * reply.
 */
abstract class MessageReceiver extends AsyncProtocol implements Transceiver {

	private static final Logger LOGGER = Logger.getLogger(MessageReceiver.class.getName());

	/** How long a request waits for its reply (ms). */
	private static final long REPLY_TIMEOUT = 2000L;

	private final boolean requestEcho;
	private final AtomicBoolean started = new AtomicBoolean();
	private final AtomicBoolean closing = new AtomicBoolean();

	MessageReceiver(Connection port, ConnectionListener sink, boolean requestEcho) {
		super("LocoNet", port, sink);
		this.requestEcho = requestEcho;
	}

	protected abstract void onReceive(ByteMessage message);

	/*
	 * Transceiver.
	 */

	@Override
	public void reset() throws IOException {
		// The threads can be started once only; later resets leave them running.
		if (!started.getAndSet(true)) {
			start();
		}
	}

	/**
	 * Closing also ends the read and event threads; stop closes the streams through here again.
	 */
	@Override
	public void close() {
		if (closing.getAndSet(true)) {
			super.close();
		} else {
			stop();
		}
	}

	@Override
	public synchronized LocoNetMessage request(LocoNetMessage message) throws IOException {
		writeMessage(message);
		long deadline = System.currentTimeMillis() + REPLY_TIMEOUT;
		if (!skipEcho(message, deadline)) {
			return null;
		}
		if (!expectsReply(message.getOpcode())) {
			return null;
		}
		LocoNetMessage reply = (LocoNetMessage) readWithTimeout(deadline);
		while (reply != null && !isReply(message, reply)) {
			enqueue(reply);
			reply = (LocoNetMessage) readWithTimeout(deadline);
		}
		if (reply == null && LOGGER.isLoggable(Level.WARNING)) {
			LOGGER.warning("No reply to " + message);
		}
		return reply;
	}

	@Override
	public synchronized boolean send(LocoNetMessage message) throws IOException {
		writeMessage(message);
		return skipEcho(message, System.currentTimeMillis() + REPLY_TIMEOUT);
	}

	@Override
	public synchronized int sendAcknowledged(LocoNetMessage message) throws IOException {
		LocoNetMessage reply = request(message);
		return reply != null && reply.getOpcode() == Opcode.LONG_ACK ? reply.getData(1) : -1;
	}

	/*
	 * Replies.
	 */

	/**
	 * On a bidirectional link, reads until the echo of the message; other frames go to onReceive.
	 * False when the echo did not come in time.
	 */
	private boolean skipEcho(LocoNetMessage message, long deadline) throws IOException {
		if (!requestEcho) {
			return true;
		}
		LocoNetMessage echo = (LocoNetMessage) readWithTimeout(deadline);
		while (echo != null && !echo.contentEquals(message)) {
			enqueue(echo);
			echo = (LocoNetMessage) readWithTimeout(deadline);
		}
		return echo != null;
	}

	/**
	 * Opcodes the command station answers: slot reads and moves with slot data, peer requests with
	 * a peer message, and those with a LONG_ACK.
	 */
	private static boolean expectsReply(Opcode opcode) {
		switch (opcode) {
		case RQ_SL_DATA:
		case LOCO_ADDR:
		case LOCO_XADR:
		case MOVE_SLOTS:
		case PEER_XFER:
		case PEER_XFER_OEM1:
		case SPCL_OEM1:
			return true;
		default:
			return opcode.hasLongAck();
		}
	}

	/**
	 * A LONG_ACK naming the request's opcode answers any request; slot data answers slot requests,
	 * a peer message answers a peer request.
	 */
	private static boolean isReply(LocoNetMessage request, LocoNetMessage reply) {
		Opcode opcode = reply.getOpcode();
		if (opcode == Opcode.LONG_ACK) {
			return reply.getData(0) == (request.getOpcode().getCode() & 0x7F);
		}
		switch (request.getOpcode()) {
		case RQ_SL_DATA:
		case LOCO_ADDR:
		case LOCO_XADR:
		case MOVE_SLOTS:
			return opcode == Opcode.SL_RD_DATA || opcode == Opcode.SL_RD_DATA_EXP || opcode == Opcode.RD_LIM_DATA;
		case PEER_XFER:
		case PEER_XFER_OEM1:
		case SPCL_OEM1:
			return opcode == Opcode.PEER_XFER || opcode == Opcode.PEER_XFER_OEM1 || opcode == Opcode.SPCL_OEM1;
		default:
			return false;
		}
	}

	/*
	 * AsyncProtocol.
	 */

	@Override
	protected ByteMessage parse(ByteMessage message) throws IOException {
		return request((LocoNetMessage) message);
	}

	@Override
	protected void processMessage(ByteMessage message) {
		onReceive(message);
	}

	/**
	 * Reads one frame: bytes before an opcode (bit 7 set) are skipped; the opcode's top bits or
	 * the length byte give the frame length. A frame with a wrong checksum gives null.
	 */
	@Override
	protected ByteMessage readMessage() throws IOException {
		int code = readByte();
		while ((code & 0x80) == 0) {
			code = readByte();
		}
		int length = Opcode.lengthOf(code);
		byte[] frame;
		int offset;
		if (length == 0) {
			int second = readByte();
			length = second & 0x7F;
			if (length < 3) {
				LOGGER.warning("Wrong length byte " + length);
				return null;
			}
			frame = new byte[length];
			frame[1] = (byte) second;
			offset = 2;
		} else {
			frame = new byte[length];
			offset = 1;
		}
		frame[0] = (byte) code;
		for (int i = offset; i < length; i++) {
			frame[i] = (byte) readByte();
		}
		LocoNetMessage message = LocoNetMessage.fromBytes(frame, 0, length);
		if (!message.isValid()) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.warning("Checksum not correct: " + message);
			}
			return null;
		}
		return message;
	}

	private int readByte() throws IOException {
		int b = input.read();
		if (b < 0) {
			throw new EOFException("LocoNet input ended");
		}
		return b;
	}
}
