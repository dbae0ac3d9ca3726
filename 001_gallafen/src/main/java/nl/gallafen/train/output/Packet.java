/*
 * Encodes and reads the byte frames exchanged with output modules: two header bytes, an optional
 * channel byte, up to 15 payload bytes, then a checksum. Byte 0 holds the acknowledge flag and a
 * 4-bit module number in bits 2–5. Byte 1 holds the flags and the payload length in its low
 * nibble. Readers use FLAG_ADDRESS to find the payload offset, so packets from create and from
 * createChannel decode through the same getters.
 */
package nl.gallafen.train.output;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.data.ByteMessage;

/**
 * Represents a message to or from an output module.
 */
public final class Packet extends ByteMessage
{
	/**
	 * The payload length lives in the low nibble of byte 1, which is why at most 15 values fit.
	 */
	private static final byte MASK_LENGTH = 0x0F;

	private static final byte FLAG_ACK = 0x40;

	private static final byte FLAG_RESPONSE = 0x40;

	private static final byte FLAG_SET = 0x20;

	private static final byte FLAG_ADDRESS = 0x10;

	private static final int HEADER_MARK = 0xE0;

	/**
	 * Builds header, header, payload, checksum; with no values the packet is 3 bytes long.
	 */
	public static Packet create(int module, boolean ack, int... values)
	{
		int msgSize = values != null ? values.length : 0;
		if (msgSize > MASK_LENGTH)
		{
			throw new IllegalArgumentException("Message size to big " + msgSize);
		}
		if (module < 0 || module > 0x0F)
		{
			throw new IllegalArgumentException("Module out of range " + module);
		}

		int hdr1 = 0x03;
		if (ack)
		{
			hdr1 = hdr1 | FLAG_ACK;
		}
		// Example: module 5 with ack gives 0x03 | 0x40 | (5 << 2) = 0x57.
		hdr1 = hdr1 | (module & 0x0F) << 2;
		int hdr2 = HEADER_MARK | msgSize & MASK_LENGTH;

		byte[] data = new byte[3 + msgSize];
		data[0] = (byte) hdr1;
		data[1] = (byte) hdr2;
		for (int i = 0; i < msgSize; i++)
		{
			// Only the low 7 bits are kept and bit 7 is forced on; a value of 300 is sent as 172
			// and read back by getByte as 44.
			data[2 + i] = (byte) (values[i] & 0x7F | 0x80);
		}
		// The checksum covers both headers and the payload, and it always goes in the last byte.
		data[2 + msgSize] = checksum(data, 0, 2 + msgSize);

		return new Packet(data);
	}

	public static Packet createChannel(int address, int channel, boolean ack, int... values)
	{
		if (address < 0)
		{
			// A negative address falls back to create: channel becomes the module number, must lie
			// in 0 to 15, and no channel byte is written.
			return create(channel, ack, values);
		}
		int msgSize = values != null ? values.length : 0;
		if (msgSize > MASK_LENGTH)
		{
			throw new IllegalArgumentException("Message size to big " + msgSize);
		}
		// Only the upper bound is checked because negative addresses took the branch above.
		if (address > 0x0F)
		{
			throw new IllegalArgumentException("Channel out of range " + address);
		}

		int hdr1 = 0x03;
		if (ack)
		{
			hdr1 = hdr1 | FLAG_ACK;
		}
		hdr1 = hdr1 | (address & 0x0F) << 2;
		// Adding FLAG_ADDRESS tells readers that byte 2 holds the channel and the
		// payload starts at 3.
		int hdr2 = HEADER_MARK + FLAG_ADDRESS | msgSize & MASK_LENGTH;

		byte[] data = new byte[4 + msgSize];
		data[0] = (byte) hdr1;
		data[1] = (byte) hdr2;
		// Bit 7 is set on the channel byte; getAddress and getChannel strip it again with & 0x7F.
		data[2] = (byte) (channel | 0x80);
		for (int i = 0; i < msgSize; i++)
		{
			data[3 + i] = (byte) (values[i] & 0x7F | 0x80);
		}
		data[3 + msgSize] = checksum(data, 0, 3 + msgSize);

		return new Packet(data);
	}

	public static Packet fromBytes(byte[] data, int offset, int length)
	{
		// Copies the range into a new array so the packet does not share the caller's buffer; a
		// range past the end of data throws ArrayIndexOutOfBoundsException.
		byte[] msg = new byte[length];
		for (int i = 0; i < length; i++)
		{
			msg[i] = data[offset + i];
		}
		return new Packet(msg);
	}

	/** @param data The message data including header and checksum */
	Packet(byte[] data)
	{
		super(data);
	}

	public boolean isAck()
	{
		return (getRaw(0) & FLAG_ACK) != 0;
	}

	public boolean isLast()
	{
		return (getRaw(1) & FLAG_SET) != 0;
	}

	public boolean hasAddress()
	{
		return (getRaw(1) & FLAG_ADDRESS) != 0;
	}

	@Override
	public boolean isEmpty()
	{
		// A packet holding only its header, optional channel and checksum has no payload.
		return getSize() == getDataOffset() + 1;
	}

	/**
	 * @return The module ID (4 bit).
	 */
	public int getModule()
	{
		return getRaw(0) >>> 2 & 0x0F;
	}

	/**
	 * @return The input address from the module, or -1 if no address present.
	 */
	public int getAddress()
	{
		return hasAddress() ? getRaw(2) & 0x7F : -1;
	}

	@Override
	public int getChannel()
	{
		// Without a channel byte the module number serves as the channel, matching how
		// createChannel delegates to create for negative addresses.
		return hasAddress() ? getRaw(2) & 0x7F : getModule();
	}

	public int getByte(int index)
	{
		return getRaw(index) & 0x7F;
	}

	@Override
	public int getDataOffset()
	{
		return hasAddress() ? 3 : 2;
	}

	@Override
	public int getDataLength()
	{
		// The length comes from the header nibble, not from the array size.
		return getRaw(1) & MASK_LENGTH;
	}

	public String getString(int offset, int length)
	{
		int tot = getDataLength() - offset;
		int di = getDataOffset() + offset;
		// A length of 0 or less, or one not below the remaining payload, reads to the payload end.
		// With 8 data bytes, offset 2 and length 0, up to 6 characters are read; a zero byte ends
		// the string early.
		int len = length > 0 && length < tot ? length : tot;
		char[] chars = new char[len];
		int j = 0;
		for (int i = 0; i < len; i++)
		{
			int c = getRaw(di + i) & 0x7F;
			if (c == 0)
			{
				break;
			}
			chars[j++] = (char) c;
		}

		return j == 0 ? "" : new String(chars, 0, j);
	}

	@Override
	public String describe()
	{
		return super.describe();
	}

	@Override
	public String toString()
	{
		int size = getSize();
		StringBuilder builder = new StringBuilder(32 + size * 3);
		builder.append('(').append(size).append(')');

		if (isAck())
		{
			builder.append("T");
		}

		builder.append(", Module=").append(getModule());

		if (hasAddress())
		{
			builder.append(", Address=").append(getAddress());
		}

		builder.append(", Size=").append(getDataLength());

		builder.append(" : ");
		appendData(builder, getDataOffset());

		return builder.toString();
	}

	public static byte checksum(byte[] data, int offset, int size)
	{
		// Takes the bitwise complement of the sum, adds one and forces bit 7 on, like the payload
		// bytes.
		byte sum = (byte) ~Checksum.sumChecksum(data, offset, size);
		return (byte) (1 + sum | 0x80);
	}
}
