package nl.gallafen.train.bytes;

import nl.gallafen.util.Codecs;

/**
 * Immutable protocol packet held as its raw bytes: a header of
 * {@link #getHeaderLength()} bytes followed by the data bytes.
 */
public abstract class BytePacket {

	private final byte[] packet;

	/**
	 * Subclasses pass the packet bytes; the array is kept without copying.
	 *
	 * @param packet the bytes, header included
	 */
	protected BytePacket(byte[] packet)
	{
		this.packet = packet;
	}

	/**
	 * @return whether the packet reports the state of the device
	 */
	public abstract boolean isStatusMessage();

	/**
	 * @return number of header bytes before the data
	 */
	public abstract int getHeaderLength();

	/**
	 * @return number of data bytes
	 */
	public abstract int getDataLength();

	/**
	 * @return short name of the kind of packet
	 */
	public abstract String getName();

	/**
	 * Retrieve byte
	 *
	 * @param index index within the whole packet
	 * @return byte at index as unsigned value
	 */
	public final int getUnsigned(int index)
	{
		return packet[index] & 0xFF;
	}

	/**
	 * Retrieve byte
	 *
	 * @param index index within the whole packet
	 * @return byte at index as stored, a signed value
	 */
	public final int getValue(int index)
	{
		return packet[index];
	}

	/**
	 * Retrieve data byte
	 *
	 * @param index index within the data, after the header
	 * @return data byte at index as unsigned value
	 */
	public final int getData(int index)
	{
		return getUnsigned(getHeaderLength() + index);
	}

	@Override
	public String toString()
	{
		return Codecs.toHexWithSeparator(packet, 0, packet.length, getName() + " ", " ");
	}
}
