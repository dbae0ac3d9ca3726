package nl.gallafen.train.control.sx22;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.Codec;

/**
 * Short SX2 event.
 */
public final class BusMessage extends ByteData {

	/** Bus index. */
	private final byte bus;
	
	/**
	 * @param bus Bus index
	 * @param address Address on bus (low 7 bits)
	 * @param state Address state
	 * @return Bus message
	 */
	public static BusMessage ofWrite(int bus, int address, int state) {
		byte[] output = new byte[2];
		// Bit 7 marks a write. For example, address 5 becomes 0x85.
		output[0] = (byte) (address | 0x80);
		output[1] = (byte) state;
		return new BusMessage(bus, output);
	}

	/**
	 * @param bus Bus index
	 * @param address Address on bus (low 7 bits)
	 * @return Bus message
	 */
	public static BusMessage ofRead(int bus, int address) {
		byte[] output = new byte[2];
		// A read carries no value, so the second byte stays 0.
		output[0] = (byte) (address & 0x7f);
		return new BusMessage(bus, output);
	}
	
	/**
	 * @param bus Bus index
	 * @param address Address on bus (low 7 bits)
	 * @param state Address state
	 * @return Bus message
	 */
	public static BusMessage ofRequest(int bus, int address, int state) {
		byte[] output = new byte[2];
		// A request has the same layout as a write, but without the write bit.
		output[0] = (byte) (address & 0x7f);
		output[1] = (byte) state;
		return new BusMessage(bus, output);
	}
	
	/**
	 * Create SX event.
	 * @param bus Bus number
	 * @param body Raw bytes
	 */
	BusMessage(int bus, byte[] body) {
		super(body);
		// The bus is stored as a byte and read back sign-extended, so only 0..127 round-trip.
		this.bus = (byte) bus;
	}

	/**
	 * @return Bus index
	 */
	public int getBus() {
		return this.bus;
	}
	
	/**
	 * @return Is this a write command?
	 */
	public boolean isWrite() {
		return (byteAt(0) & 0x80) != 0;
	}

	/**
	 * @return Address on bus
	 */
	public int getAddress() {
		return byteAt(0) & 0x7f;
	}

	/**
	 * @return Address value
	 */
	public int getValue() {
		return byteAt(1);
	}
	
	/**
	 * @param rhs Reference message
	 * @return Does this message entails an update of given one?
	 */
	public boolean matches(BusMessage rhs) {
		// Only the bus and address are compared. The value and write flag are ignored.
		return getBus() == rhs.getBus() &&
				getAddress() == rhs.getAddress();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Bus=");
		sb.append(getBus());
		sb.append(", Address=");
		sb.append(getAddress());
		sb.append(", Value=");
		Codec.appendBinary(sb, getValue(), 8);
		if (isWrite()) {
			sb.append(" (W)");
		}
		return sb.toString();
	}
}
