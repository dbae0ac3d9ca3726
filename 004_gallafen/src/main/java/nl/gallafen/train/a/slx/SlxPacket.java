package nl.gallafen.train.a.slx;

import nl.gallafen.common.Hex;
import nl.gallafen.io.ByteMessage;

public final class SlxPacket extends ByteMessage {

	/**
	 * Encodes a byte according to SLX.
	 * @param b the byte to encode
	 * @return the encoded byte
	 */
	private final static byte encodeByte(int b) {
		// Values 112 to 125 are sent as they are; every other value gets bit 7 set, which isWrite
		// reads as a write.
		return (byte) ((b > 111 && b < 126) ? b : b | 0x80);
	}

	public static SlxPacket ofEncoded(int bus, int propAddress,
			int value) {
		byte[] bytes = new byte[2];
		bytes[0] = encodeByte(propAddress);
		bytes[1] = (byte) value;
		return new SlxPacket(bus, bytes);
	}

	public static SlxPacket ofData(int bus, int... data) {
		int length = data.length;
		byte[] bytes = new byte[length];
		if (length > 0) {
			// Encode the first byte, which might be an address
			bytes[0] = encodeByte(data[0]);
			for (int n = 1; n < length; n ++) {
				bytes[n] = (byte) data[n];
			}
		}
		return new SlxPacket(bus, bytes);
	}

	public static SlxPacket ofAddress(int bus, int propAddress) {
		// Bit 7 of the address is cleared
		byte[] bytes = new byte[1];
		// Clearing bit 7 marks the packet as a read request.
		bytes[0] = (byte) (propAddress & 0x7f);
		return new SlxPacket(bus, bytes);
	}
	
	public static SlxPacket ofAddressValue(int bus, int propAddress,
			int value) {
		byte[] bytes = new byte[2];
		bytes[0] = (byte) (propAddress & 0x7f);
		bytes[1] = (byte) value;
		return new SlxPacket(bus, bytes);
	}

	public static SlxPacket ofWithFlag(int bus, int propAddress, int value) {
		byte[] bytes = new byte[3];
		bytes[0] = (byte) (propAddress & 0x7f);
		bytes[1] = (byte) value;
		// Bit 7 of the third byte is what hasFlag tests; the bus number keeps the low bits.
		bytes[2] = (byte) (bus | 0x80);
		return new SlxPacket(bus, bytes);
	}

	/**
	 * The underlying bus
	 */
	private final byte bus;
	
	protected SlxPacket(int bus, byte[] bytes) {
		super(bytes);
		// Stored as a byte, so bus numbers above 127 turn negative in getBus.
		this.bus = (byte) bus;
	}

	public int getBus() {
		return bus;
	}
	
	public boolean isWrite() {
		return (getUnsignedByte(0) & 0x80) != 0;
	}
	public int getAddress() {
		return getUnsignedByte(0) & 0x7f;
	}

	public boolean hasValue() {
		return length() > 1;
	}
	
	public int getValue() {
		return getUnsignedByte(1);		
	}
	
	/**
	 * Indicates whether this packet has a status flag
	 * @return <code>true</code> if this packet has a status flag,
	 * 		<code>false</code> otherwise
	 */
	public boolean hasFlag() {
		// Only three-byte packets can have a flag; longer 0x72 packets and three-byte
		// 0x72 replies with sub-code 0x04 or 0x06 never report one.
		return length() == 3
			&& !(getUnsignedByte(0) == 0x72
				&& (getValue() == 0x04 || getValue() == 0x06))
			&& (getUnsignedByte(2) & 0x80) != 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Bus=").append(getBus());
		sb.append(", Address=").append(getAddress());
		if (hasValue()) {
			sb.append(", Value=");
			Hex.appendBinary(sb, getValue(), 8);
		}
		if (isWrite()) {
			sb.append(" (W)");
		}

		return sb.toString();
	}
}
