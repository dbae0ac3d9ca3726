package nl.gallafen.train.connection;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Checksums;
import nl.gallafen.train.dcc.packet.DccPacket;

/**
 * A LocoNet frame: opcode, for variable-length opcodes a length byte, seven-bit data bytes and a
 * checksum that makes the XOR of all bytes 0xFF. Data index 0 is the first byte after the opcode
 * (or after the length byte).
 */
public final class LocoNetMessage extends ByteMessage {

	/*
	 * Static.
	 */

	/**
	 * Builds a frame of the opcode's length. A single value for a four-byte opcode is a 14-bit
	 * word, sent low seven bits first; otherwise each value is one data byte and missing ones are
	 * 0.
	 */
	public static LocoNetMessage create(Opcode opcode, int... values) {
		int length = opcode.getLength();
		int header = opcode.isVariable() ? 2 : 1;
		if (values.length == 1 && length == 4) {
			values = new int[] { values[0] & 0x7F, (values[0] >>> 7) & 0x7F };
		}
		if (values.length > length - header - 1) {
			throw new IllegalArgumentException("Too many values for " + opcode + ": " + values.length);
		}
		byte[] frame = new byte[length];
		frame[0] = (byte) opcode.getCode();
		if (opcode.isVariable()) {
			frame[1] = (byte) length;
		}
		for (int i = 0; i < values.length; i++) {
			frame[header + i] = (byte) (values[i] & 0x7F);
		}
		return seal(frame, opcode);
	}

	/**
	 * Builds a peer transfer in the twelve-byte form PeerMessage.parse reads: source, destination
	 * low and high, type, a byte with bit 7 of each data byte, and up to seven data bytes.
	 */
	public static LocoNetMessage createPeer(int source, int destinationLow, int destinationHigh, int type, int... data) {
		Opcode opcode = Opcode.PEER_XFER_OEM1;
		int count = Math.min(7, data.length);
		int[] values = new int[12];
		values[0] = source;
		values[1] = destinationLow;
		values[2] = destinationHigh;
		values[3] = type;
		for (int i = 0; i < count; i++) {
			values[4] |= (data[i] & 0x80) >>> (7 - i);
			values[5 + i] = data[i];
		}
		return create(opcode, values);
	}

	/**
	 * Wraps a DCC packet of up to five bytes in an IMM_PACKET: 0x7F, the byte count (bits 4-6)
	 * with the packet's repeat count (bits 0-2), a byte with bit 7 of each packet byte, then the
	 * bytes.
	 */
	public static LocoNetMessage createImmediate(DccPacket packet) {
		int count = packet.length();
		if (count > 5) {
			throw new IllegalArgumentException("DCC packet too long: " + packet);
		}
		int[] values = new int[3 + count];
		values[0] = 0x7F;
		values[1] = (count << 4) | (packet.getAddress() & 0x07);
		values[2] = 0x20;
		for (int i = 0; i < count; i++) {
			int b = packet.getUnsignedByte(i);
			values[2] |= (b & 0x80) >>> (7 - i);
			values[3 + i] = b;
		}
		return create(Opcode.IMM_PACKET, values);
	}

	/**
	 * A frame as received; the checksum is not tested here.
	 */
	public static LocoNetMessage fromBytes(byte[] buffer, int offset, int length) {
		byte[] frame = new byte[length];
		System.arraycopy(buffer, offset, frame, 0, length);
		return new LocoNetMessage(frame, Opcode.of(frame[0], length > 1 ? frame[1] : 0));
	}

	/** Same as fromBytes. */
	public static LocoNetMessage of(byte[] buffer, int offset, int length) {
		return fromBytes(buffer, offset, length);
	}

	private static LocoNetMessage seal(byte[] frame, Opcode opcode) {
		int last = frame.length - 1;
		frame[last] = (byte) ~Checksums.xorChecksum(frame, 0, last);
		return new LocoNetMessage(frame, opcode);
	}

	/*
	 * Object.
	 */

	private final Opcode opcode;

	private LocoNetMessage(byte[] frame, Opcode opcode) {
		super(frame);
		this.opcode = opcode;
	}

	public Opcode getOpcode() {
		return opcode;
	}

	/**
	 * Whether the XOR of all bytes, checksum included, is 0xFF.
	 */
	public boolean isValid() {
		int sum = 0;
		for (int i = 0; i < length(); i++) {
			sum ^= getUnsignedByte(i);
		}
		return sum == 0xFF;
	}

	private int getHeaderSize() {
		return getUnsignedByte(0) >= 0xE0 ? 2 : 1;
	}

	/**
	 * Number of data bytes: the frame without opcode, length byte and checksum.
	 */
	public int getLength() {
		return length() - getHeaderSize() - 1;
	}

	/** Same as getLength, as PeerMessage reads it. */
	public int getDataSize() {
		return getLength();
	}

	public int getData(int index) {
		return getUnsignedByte(getHeaderSize() + index) & 0x7F;
	}

	/** Same as getData, as PeerMessage reads it. */
	public int getByte(int index) {
		return getData(index);
	}

	/** Same as getData, as the accessory decoder commands read it. */
	public int byteAt(int index) {
		return getData(index);
	}

	/**
	 * Byte of the whole frame, index 0 being the opcode.
	 */
	public int getValue(int index) {
		return getUnsignedByte(index);
	}

	/** Same as getLength. */
	public int getDataLength() {
		return getLength();
	}

	/**
	 * The 14-bit ID of a slot read or write: low seven bits at the index, high seven bits after it.
	 */
	public int getSlotId(int index) {
		return getWord(index, index + 1);
	}

	/**
	 * A 14-bit word of two data bytes: seven low bits at index low, seven high bits at index high.
	 */
	public int getWord(int low, int high) {
		return (getData(high) << 7) | getData(low);
	}

	/** Same as getWord. */
	public int wordAt(int low, int high) {
		return getWord(low, high);
	}

	/**
	 * The DCC packet of an IMM_PACKET as createImmediate writes it, or null for any other frame.
	 */
	public DccPacket toDccPacket() {
		if (opcode != Opcode.IMM_PACKET || getData(0) != 0x7F) {
			return null;
		}
		int info = getData(1);
		int count = (info >>> 4) & 0x07;
		if (count > 5 || 3 + count > getLength()) {
			return null;
		}
		int high = getData(2);
		byte[] bytes = new byte[count];
		for (int i = 0; i < count; i++) {
			int b = getData(3 + i);
			if ((high & (1 << i)) != 0) {
				b |= 0x80;
			}
			bytes[i] = (byte) b;
		}
		return new DccPacket(bytes, info & 0x07);
	}

	@Override
	public String toString() {
		return describe(opcode.name(), 0);
	}
}
