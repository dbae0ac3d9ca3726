package nl.gallafen.train.dinamo;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.bytes.Packet;
import nl.gallafen.train.export.ExportItem;

/**
 * Dinamo message 'envelop'. This is either a short form message with up to
 * seven data bytes, or a long form message with more data bytes.
 */
public final class Message extends Packet implements ExportItem
{
	/**
	 * Data bytes carry 7 value bits; the high bit is forced to 1 so data and checksum bytes are
	 * never taken for a status byte.
	 */
	private static final int VALUE_MASK = 0x7f;

	// Data message bit. This must be 1.
	private static final int HIGH_BIT = 1 << 7;

	private static final int COUNT_MASK = 7;

	/**
	 * Bits 0-2 hold the count; in short form bit 3 is set and the count is 0-7.
	 */
	private static final int SHORT_FORM = 1 << 3;

	/**
	 * Flags in short form. In long form these two bits extend the data count.
	 */
	private static final int GROUP_FLAG = 1 << 4;
	private static final int FAULT_FLAG = 1 << 5;
	private static final int HOLD_FLAG = 1 << 6;

	/** Empty state 00001000, fault OFF. */
	private static final Message EMPTY = createEmpty(false, false);
	/** Empty state 01001000, hold ON fault OFF. */
	private static final Message EMPTY_HOLD = createEmpty(true, false);
	/** Empty state 00101000, hold OFF fault ON. */
	private static final Message EMPTY_FAULT = createEmpty(false, true);
	/** Empty state 01101000, hold ON fault ON. */
	private static final Message EMPTY_HOLD_FAULT = createEmpty(true, true);

	/**
	 * Indexed by (status >>> 5): bit 0 is fault and bit 1 is hold, matching EMPTY=0, FAULT=1,
	 * HOLD=2, HOLD_FAULT=3.
	 */
	private static final Message[] EMPTY_MESSAGES =
	{ EMPTY, EMPTY_FAULT, EMPTY_HOLD, EMPTY_HOLD_FAULT };

	private static Message createEmpty(boolean holdFlag, boolean faultFlag)
	{
		int status = SHORT_FORM;
		if (faultFlag)
		{
			status |= FAULT_FLAG;
		}
		if (holdFlag)
		{
			status |= HOLD_FLAG;
		}
		byte[] data = new byte[2];
		data[0] = (byte) status;
		data[1] = checksum(data, 0, 1);
		return new Message(data);
	}

	/**
	 * @param data must not contain a length byte!
	 */
	public static final Message create(boolean holdFlag, boolean faultFlag,
			boolean groupFlag, int... data)
	{
		// A null array is treated as no data. The limit of 39 equals 8 + 7 + 0x18, the largest
		// long-form count.
		final int count = data != null ? data.length : 0;
		if (count > 39)
		{
			throw new IllegalArgumentException("Message size to big " + count);
		}
		// Returns a shared instance only when no group flag is set. An empty message with the
		// group flag is built fresh below.
		if (count == 0 && !groupFlag)
		{
			if (faultFlag)
			{
				return holdFlag ? EMPTY_HOLD_FAULT : EMPTY_FAULT;
			}
			return holdFlag ? EMPTY_HOLD : EMPTY;
		}

		int status = ((count & COUNT_MASK));
		if (count < 8)
		{
			status |= SHORT_FORM;
			if (faultFlag)
			{
				status |= FAULT_FLAG;
			}
			if (groupFlag)
			{
				status |= GROUP_FLAG;
			}
		}
		else
		{
			// Long form: count 20 stores 20 & 7 = 4 in the low bits and (12 & 0x18) << 1 = 0x10 in
			// bits 4-5, so the fault and group flags are lost.
			status |= ((count - 8) & 0x18) << 1;
			// Fault and group 00 in long form.
		}
		if (holdFlag)
		{
			status |= HOLD_FLAG;
		}
		byte[] bytes = new byte[count + 2];
		bytes[0] = (byte) status;
		for (int i = 0; i < count; ++i)
		{
			int v = data[i];
			// Only the low 7 bits of each value are kept; higher bits are silently dropped.
			bytes[i + 1] = (byte) (HIGH_BIT | (v & VALUE_MASK));
		}
		bytes[count + 1] = checksum(bytes, 0, count + 1);
		return new Message(bytes);
	}

	/**
	 * Create message from raw byte[] contents. Empty short form messages reuse
	 * the shared instances.
	 */
	public static final Message fromBytes(byte[] s, int offs, int len)
	{
		if (len == 2)
		{
			final int status = 0x7f & s[offs];
			// A status byte with low five bits 01000 is an empty short form message. Its bits 5-6
			// select the shared instance, and the checksum byte is not compared.
			if ((status & 0x1f) == 8)
			{
				return EMPTY_MESSAGES[status >>> 5];
			}
		}

		final byte[] raw = new byte[len];
		for (int i = 0; i < len; ++i)
		{
			raw[i] = s[offs + i];
		}
		return new Message(raw);
	}

	private Message(byte[] data)
	{
		super(data);
	}

	private int getFirstByte()
	{
		return byteAt(0);
	}

	/**
	 * A message is invalid when its bytes, checksum included, do not sum to zero in the low seven
	 * bits.
	 */
	public boolean isInvalid()
	{
		final byte[] bytes = copyBytes();
		return (Checksum.sumChecksum(bytes, 0, bytes.length) & 0x7f) != 0;
	}

	@Override
	public boolean isEmpty()
	{
		return length() == 2 && !isHold();
	}

	public boolean isLongForm()
	{
		return (getFirstByte() & SHORT_FORM) == 0;
	}

	public boolean isFault()
	{
		return (getFirstByte() & FAULT_FLAG) != 0;
	}

	public boolean isHold()
	{
		return (getFirstByte() & HOLD_FLAG) != 0;
	}

	public boolean isForward()
	{
		return (getFirstByte() & HOLD_FLAG) != 0;
	}

	@Override
	public int getSize()
	{
		return length();
	}

	@Override
	public int getPayloadLength()
	{
		final int fb = getFirstByte();
		int length = fb & COUNT_MASK; // 0-7
		if ((fb & SHORT_FORM) == 0)
		{
			// Bits 4-5 shift down to 8 and 16. For example status 0x14 gives 4 | 0x10 >>> 1 = 12,
			// then +8 = 20.
			length |= (fb & 0x30) >>> 1;
			length += 8;
		}
		return length;
	}

	@Override
	public int getHeaderSize()
	{
		return 1;
	}

	@Override
	public int getValueAt(int i)
	{
		return byteAt(1 + i) & VALUE_MASK;
	}

	/**
	 * Same as {@link #getValueAt(int)}.
	 */
	public int get(int i)
	{
		return getValueAt(i);
	}

	/**
	 * @return the byte at the index counted from the first byte of the message, 0 to 255
	 */
	public int getRaw(int i)
	{
		return byteAt(i);
	}

	public int getAddress(int i)
	{
		// Two consecutive 7-bit values form a 14-bit address: values 1 and 5 give 133.
		return (getValueAt(i) << 7) | getValueAt(i + 1);
	}

	private byte[] copyFrom(int skip)
	{
		int length = length() - skip;
		byte raw[] = new byte[length];
		copyOut(skip, raw, 0, length);
		return raw;
	}

	public TypeOneMessage asTypeOne()
	{
		// Drops the first two bytes; the new first byte keeps 3 or 4 low bits shifted left by 2,
		// with a type tag in the low bits.
		byte[] raw = copyFrom(2);
		raw[0] = (byte) (((raw[0] & 7) << 2) | 1);
		return new TypeOneMessage(raw);
	}

	public TypeThreeMessage asTypeThree()
	{
		byte[] raw = copyFrom(2);
		raw[0] = (byte) (((raw[0] & 15) << 2) | 3);
		return new TypeThreeMessage(raw);
	}

	@Override
	public String toString()
	{
		final int length = length();
		StringBuilder sb = new StringBuilder(length * 3 + 32);
		sb.append("Dinamo (");
		sb.append(length);
		sb.append(')');
		sb.append(isForward() ? '+' : '-');
		if (isFault())
		{
			sb.append(" F");
		}
		if (isHold())
		{
			sb.append(" H");
		}
		sb.append(" : ");
		appendHex(sb, 0);
		return sb.toString();
	}

	// Internal

	private static byte checksum(byte[] a, int offs, int len)
	{
		// Two's-complement negation of the byte sum, so the sum over the whole message is 0 in the
		// low 7 bits. The high bit is set so it reads as data.
		return (byte) (HIGH_BIT | ((~Checksum.sumChecksum(a, offs, len)) + 1));
	}
}
