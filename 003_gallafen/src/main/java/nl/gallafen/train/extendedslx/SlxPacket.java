/*
 * Holds one Extended SLX packet: a bus number kept outside the payload, plus two bytes. Bit 7 of
 * the first byte flags a write and the low seven bits are the address; the second byte is the
 * value.
 */
package nl.gallafen.train.extendedslx;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.Codecs;

/**
 * Extended SLX bus, address and value byte data.
 */
public final class SlxPacket 
extends ByteData
{
	public static SlxPacket newWrite(final int bus, final int address, final int value) 
	{
		var bytes = new byte[2];
		// Example: newWrite(0, 5, 3) gives bytes 0x85, 0x03, so isWrite is true and getAddress is
		// 5.
		bytes[0] = (byte) (address | (1 << 7));
		bytes[1] = (byte) value;
		return new SlxPacket(bus, bytes);
	}
	
	public static SlxPacket newRead(final int bus, final int address) 
	{
		var bytes = new byte[2];
		// The value byte stays 0 for a read.
		bytes[0] = (byte) (address & ~(1 << 7));
		return new SlxPacket(bus, bytes);
	}

	public static SlxPacket newAddressed(final int bus, final int address, final int value) 
	{
		// Used for received packets: bit 7 is cleared, so isWrite is false even though a value is
		// kept.
		var bytes = new byte[2];
		bytes[0] = (byte) (address & ~(1 << 7));
		bytes[1] = (byte) value;
		return new SlxPacket(bus, bytes);
	}
	
	private final byte bus;
	
	SlxPacket(final int bus, final byte[] payload) {
		super(payload);
		this.bus = (byte) bus;
	}
	
	public int getBus() {
		return this.bus;
	}
	
	public boolean isWrite() {
		return (byteAt(0) & (1 << 7)) != 0;
	}
	
	public int getAddress() {
		return byteAt(0) & 0x7F;
	}
	
	public int getValue() {
		return byteAt(1);
	}
		
	/**
	 * @param other The packet to compare with
	 * @return Whether the bus and address match
	 */
	public boolean contentEquals(final SlxPacket other) {
		// The value and the write flag are ignored, so a read request matches any packet for the
		// same bus and address.
		return getBus() == other.getBus()
			&& getAddress() == other.getAddress();
	}
	
	@Override
	public String toString() 
	{
		var builder = new StringBuilder();
		builder.append("Bus=").append(getBus());
		builder.append(", Address=").append(getAddress());
		builder.append(", Value=");
		Codecs.appendBinary(builder, getValue(), 8);
		if(isWrite())
			builder.append(" (W)");
		return builder.toString();
	}
}
