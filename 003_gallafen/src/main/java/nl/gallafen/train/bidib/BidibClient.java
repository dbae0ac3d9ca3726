/*
 * Reads and writes the datagrams of one remote peer: each starts with a 16-bit little-endian
 * session number and a 16-bit little-endian sequence number, followed by length-prefixed messages.
 * handle parses the messages into the reused messages list and drops datagrams whose session does
 * not match. A batch that passes is handed to window under its sequence number. A datagram with
 * session 0 and sequence 0 holding a single SYS_GET_MAGIC message instead opens a new session and
 * resets both sequence counters. send builds the same header from sessionNr and the outgoing
 * sequence in the buffer from getData().
 */
package nl.gallafen.train.bidib;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import nl.gallafen.train.accessory.net.DatagramReorderer;
import nl.gallafen.train.accessory.net.RemoteSession;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.ObjectList;

public final class BidibClient extends RemoteSession {

	private final DatagramReorderer window = new DatagramReorderer(65536, 4, this);
	/**
	 * Scratch list reused by every handle call; it is cleared before parsing and again on each
	 * malformed-length exit.
	 */
	private final ObjectList messages;
	/**
	 * Stays 0 until a magic request opens a session, so until then only session-0 datagrams pass
	 * the session check.
	 */
	private volatile int sessionNr;

	/**
	 * Outgoing sequence number, restarted at 0 for each new session; send puts only its low 16
	 * bits on the wire.
	 */
	private final AtomicInteger sequence = new AtomicInteger();

	public BidibClient(BidibConnection2 transport, InetAddress address, int port) {
		super(transport, address, port, 512);
		this.messages = ObjectList.empty();
	}

	@Override
	public void close() {
		messages.clear();
		window.deactivate();
	}

	@Override
	public boolean handle(byte[] dg, int dlen) {
		if (dlen < 8) return false;
		// Example: bytes 0x05, 0x01 give 0x05 | 0x01 << 8 = 261.
		int sess = (dg[0] & 0xff) | ((dg[1] & 0xff) << 8);
		int seq = (dg[2] & 0xff) | ((dg[3] & 0xff) << 8);
		// Session 0 is only allowed together with sequence 0, the form used by the magic request
		// below.
		if (sess == 0 && seq != 0) return false;

		if (sess != sessionNr) {
			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("Wrong session nr=" + sess);
			}
			return false;
		}

		messages.clear();
		for (int pos = 4; pos < dlen;) {
			// length prefix: one byte, or two bytes of 7 bits each when the high bit is set
			int len = dg[pos++] & 0xff;
			// Example: bytes 0x81, 0x05 give ((0x81 & 127) << 7) | 5 = 133.
			if (len > 127) {
				if (pos >= dlen) {
					messages.clear();
					return false;
				}
				len = ((len & 127) << 7) | (dg[pos++] & 127);
			}
			// A declared length that runs past dlen rejects the whole datagram, not just the last
			// message.
			if (len > dlen - pos) {
				messages.clear();
				return false;
			}

			Response msg = Response.parse(dg, pos, len);
			messages.add(msg);
			pos += len;
		}

		int size = messages.size();
		if (size == 0) {
			LOG.config("Datagram with no messages");
			return false;
		}

		if (LOG.isLoggable(Level.FINER)) {
			LOG.finer("Seq=" + seq);
		}

		// session 0 with sequence 0 only accepts a single magic request that opens a new session
		if (sess == 0 && seq == 0) {
			if (size == 1) {
				Response msg = (Response) messages.first();
				if (msg.getMessageType() == CommandCode.SYS_GET_MAGIC) {
					// For a non-negative counter value the result falls in 1..1023, so it never
					// equals 0. Example: 1022 % 1023 + 1 = 1023, and 1023 % 1023 + 1 = 1.
					sessionNr = getCounter().getAndIncrement() % 1023 + 1;
					// The magic request itself used sequence 0, so the reorderer is set to 1.
					window.resetSequence(1);
					sequence.set(0);
					handleMessage(msg);
					if (LOG.isLoggable(Level.CONFIG)) {
						LOG.config("New BiDiB receiver client with session " + sessionNr);
					}
					return true;
				}
			}

			return false;
		}

		// Ordinary datagrams go to the reorderer as an immutable list under their sequence number
		// instead of being handled directly.
		window.accept(seq, messages.toImmutable());
		return true;
	}

	public void send(Response message) {
		int len = message.getBodyLength();
		int sess = sessionNr;
		int seq = sequence.getAndIncrement();

		byte[] buf = getData();
		buf[0] = (byte)(sess & 255);
		buf[1] = (byte)(sess >> 8);
		buf[2] = (byte)(seq & 255);
		buf[3] = (byte)(seq >> 8);

		int pos = 4;
		if (len > 127) {
			// Example: len 200 gives 0x80 | (200 >> 7) = 0x81, then 200 & 0x7f = 72; handle
			// decodes this back as (1 << 7) | 72 = 200.
			buf[pos++] = (byte) (0x80 | (len >> 7));
			buf[pos++] = (byte) (len & 0x7f);
		} else buf[pos++] = (byte) len;

		message.copyPayload(buf, pos, len);

		buf[pos + message.getTotalLength() - 2] = 0;
		// The datagram length is the 4 header bytes, plus one or two prefix bytes, plus the body.
		send(pos + len);
	}

	@Override
	public void send(ByteData data) {
		// Any ByteData that is not a Response fails this cast with a ClassCastException.
		send((Response) data);
	}

}
