/*
 * Decodes a LocoNet peer-transfer message into a source id, a destination id, a type and a small
 * data array. parse rebuilds each full data byte by taking its eighth bit from a flags byte. A
 * 13-byte payload gives eight data bytes from two flag groups, and a 12-byte payload gives seven
 * from one group. Any other size is logged and returns null, so callers must check the result. The
 * fields are final and the array is never handed out, and appendTo renders the message as hex for
 * logs.
 */
package nl.gallafen.train.connection;

import java.util.logging.Logger;

import nl.gallafen.common.Hex;

public final class PeerMessage {

	private static final Logger LOGGER = Logger.getLogger(PeerMessage.class.getName());

	/*
	 * Static.
	 */

	public static PeerMessage parse(LocoNetMessage message) {
		int length = message.getDataSize();	// dataSize
		if (length != 13 && length != 12) {
			LOGGER.fine("Unknown peer message with dataSize " + length);
			return null;
		}
		int srcId = message.getByte(0);
		int dstId = message.getWord(1, 2);

		// The high bit of each data byte is carried in a separate flags byte.
		final int type;
		final byte[] data;
		if (length == 13) {
			int flags3 = message.getByte(3);
			int flags8 = message.getByte(8);
			// The type's low three bits come from bits 4-6 of the first flags byte, and its next
			// three bits from bits 4-6 of the second. For example, flags3 0x50 and flags8 0x20
			// give 5 | 16 = 21.
			type = ((flags3 & 0x70) >>> 4) | ((flags8 & 0x70) >>> 1);
			data = new byte[8];
			// Flag bit n becomes bit 7 of data byte n. For example, flags3 0x01 with byte 4 equal
			// to 0x12 gives data[0] = 0x92.
			data[0] = (byte) (message.getByte(4) | ((flags3 & 0x01) << 7));
			data[1] = (byte) (message.getByte(5) | ((flags3 & 0x02) << 6));
			data[2] = (byte) (message.getByte(6) | ((flags3 & 0x04) << 5));
			data[3] = (byte) (message.getByte(7) | ((flags3 & 0x08) << 4));
			// Byte 8 holds the second flag group, so the data resumes at byte 9.
			data[4] = (byte) (message.getByte(9) | ((flags8 & 0x01) << 7));
			data[5] = (byte) (message.getByte(10) | ((flags8 & 0x02) << 6));
			data[6] = (byte) (message.getByte(11) | ((flags8 & 0x04) << 5));
			data[7] = (byte) (message.getByte(12) | ((flags8 & 0x08) << 4));

		} else {
			int flags4 = message.getByte(4);
			// In the 12-byte form the type is a plain byte, and a single flags byte supplies bits
			// 0-6 for the seven data bytes in order.
			type = message.getByte(3);
			data = new byte[7];
			data[0] = (byte) (message.getByte(5) | ((flags4 & 0x01) << 7));
			data[1] = (byte) (message.getByte(6) | ((flags4 & 0x02) << 6));
			data[2] = (byte) (message.getByte(7) | ((flags4 & 0x04) << 5));
			data[3] = (byte) (message.getByte(8) | ((flags4 & 0x08) << 4));
			data[4] = (byte) (message.getByte(9) | ((flags4 & 0x10) << 3));
			data[5] = (byte) (message.getByte(10) | ((flags4 & 0x20) << 2));
			data[6] = (byte) (message.getByte(11) | ((flags4 & 0x40) << 1));
		}

		return new PeerMessage(srcId, dstId, type, data);
	}

	/*
	 * Object.
	 */

	private final int srcId;
	private final int dstId;
	private final int type;
	private final byte[] data;

	private PeerMessage(int srcId, int dstId, int type, byte[] data) {
		this.srcId = srcId;
		this.dstId = dstId;
		this.type = type;
		this.data = data;
	}

	public boolean hasSevenDataBytes() {
		return getDataLength() == 7;
	}

	public int getSrcId() {
		return srcId;
	}

	public int getDstId() {
		return dstId;
	}

	public int getType() {
		return type;
	}

	public int getDataLength() {
		return data.length;
	}

	public int getByte(int index) {
		// Masks to 0-255 so that a restored high bit does not read back as a negative number.
		return data[index] & 0xff;
	}

	public int getWord(int index) {
		// Little-endian: the byte at index is low and the byte at index+1 is high, so index can be
		// at most the data length minus 2.
		return (getByte(index + 1) << 8) | getByte(index);
	}

	/*
	 * Object.
	 */

	public void appendTo(StringBuilder buffer) {
		buffer.append("Peer src=").append(srcId).append(", dst=0x");
		Hex.appendLongHex(buffer, dstId, 2);
		buffer.append('(');
		// Prints the destination's two bytes again in Hex's escaped form, low byte first.
		Hex.appendEscapedByte(buffer, (byte) dstId);
		Hex.appendEscapedByte(buffer, (byte) (dstId >> 8));
		buffer.append(')');
		buffer.append(", type=0x");
		Hex.appendLongHex(buffer, type, 1);
		buffer.append(", data=0x");
		Hex.appendHexRange(buffer, data, 0, data.length);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder(32);
		appendTo(buffer);
		return buffer.toString();
	}
}
