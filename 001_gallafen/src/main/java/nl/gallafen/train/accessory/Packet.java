package nl.gallafen.train.accessory;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.b.manager.Command;
import nl.gallafen.train.data.DataPacket;
import nl.gallafen.train.protocol.operator.Opcode;
import nl.gallafen.train.protocol.operator.PacketType;
import nl.gallafen.util.text.StringCodec;

/**
 * Data packet exchanged with accessory control unit.
 *
 */
public final class Packet extends DataPacket
{
	private final PacketType direction;
	private final Opcode opcode;

	/**
	 * Creates request packet.
	 * @param opcode opcode, e.g. {@link Opcode#BOOSTER_DIAGNOSTICS}  
	 */
	public static Packet create(final PacketType direction, final Opcode opcode, final int value)
	{
		return new Packet(direction, opcode, value);
	}

	/**
	 * Creates request packet with string data.
	 * @param codec string encoding scheme
	 */
	public static Packet createWithString(final PacketType direction, final Opcode opcode, final int value, final String text,
		final StringCodec codec, final int... args)
	{
		// Layout: direction, opcode, value, the args, one length byte, then the text; "ab" with
		// two args gives 4+2+2 = 8 bytes.
		final int length = text.length(), n = args.length;
		final byte[] data = new byte[4 + n + length];
		data[0] = (byte)direction.getOrdinal();
		data[1] = (byte)opcode.getOrdinal();
		data[2] = (byte)value;
		for (int i=0; i<n; i++)
		{
			data[3+i] = (byte)args[i];
		}
		// The length is stored in one byte, so texts longer than 255 characters wrap in the
		// prefix.
		data[3+n] = (byte)length;
		// Characters the codec cannot encode are written as '?'.
		codec.encode(text, data, 4+n, length, (byte)'?');
		return new Packet(data);
	}

	/**
	 * Creates packet with track packet command.
	 * @return track request packet
	 */
	public static Packet createTrackPacket(final int value, final Signal packet)
	{
		// Only the low 6 bits of the size fit in byte 3, because the top two bits hold the packet
		// type.
		final int size = packet.getByteCount(), argsLength = (size&0xff);   // length of argument area
		final byte[] data = new byte[4+size];
		data[0] = (byte)PacketType.REQ.getOrdinal();
		data[1] = (byte)Command.GENERATE_TRACK_PACKET.getCode();
		data[2] = (byte)value;
		// For example, a size of 5 with type code 1 gives 5 | 64 = 69.
		data[3] = (byte)(argsLength | (packet.getMode().getCode()<<6));
		packet.copyTo(data, 4, size);
		return new Packet(data);
	}

	/**
	 * Creates request or response packet.
	 * @param direction request or response
	 * @param opcode opcode, e.g. {@link Opcode#BOOSTER_DIAGNOSTICS}  
	 * @param value sequence number
	 * @param args additional arguments (implicit length)
	 */
	public static Packet createWithData(final PacketType direction, final Opcode opcode, final int value, final int... args)
	{
		final int n = args.length;
		if (n==0)
		{
			// Without arguments the shorter three-byte header-only packet is used.
			return create(direction, opcode, value);
		}
		final byte[] data = new byte[3+n];
		data[0] = (byte)direction.getOrdinal();
		data[1] = (byte)opcode.getOrdinal();
		data[2] = (byte)value;
		for (int i=0; i<n; i++)
		{
			data[3+i] = (byte)args[i];
		}
		return new Packet(data);
	}

	/**
	 * @return packet wrapping a copy of a slice of data
	 */
	public static Packet slice(final byte[] data, final int offset, final int length)
	{
		final byte[] bare = new byte[length];
		for (int i=0; i<length; i++)
		{
			bare[i] = data[offset+i];
		}
		return new Packet(bare);
	}

	private Packet(final PacketType direction, final Opcode opcode, final int value)
	{
		super(new byte[] {(byte)direction.getOrdinal(), (byte)opcode.getOrdinal(), (byte)value});
		this.direction = direction;
		this.opcode = opcode;
	}

	Packet(final byte[] data)
	{
		super(data);
		// Codes are masked to 0..255 because Java bytes are signed.
		direction = PacketType.fromCode(data[0]&0xff);
		opcode = Opcode.fromCode(data[1]&0xff);
	}

	@Override
	public boolean isPrintable()
	{
		return opcode==Opcode.SET_WATCHDOG ||
			   opcode==Opcode.BOOSTER_DIAGNOSTICS ||
			   opcode==Opcode.DIAGNOSE;
	}

	/**
	 * @return direction
	 */
	public PacketType getDirection()
	{
		return direction;
	}

	/**
	 * @return opcode
	 */
	public Opcode getOpcode()
	{
		return opcode;
	}

	/**
	 * @return value for matching response and request
	 */
	public int getValue()
	{
		// The sequence byte wraps at 256, so requests 256 apart share a value.
		return unsignedByteAt(2);
	}

	/**
	 * Returns {@code true} if this packet is a response to the specified request packet.
	 */
	public boolean matchesRequest(final Packet request)
	{
		// Direction is not compared, so matching alone does not tell a response from a busy reply.
		return opcode.equals(request.opcode) && getValue()==request.getValue();
	}

	public int getByte(final int offset)
	{
		return unsignedByteAt(offset);
	}

	/**
	 * @return the whole packet's byte count, the length that precedes it on the stream
	 */
	@Override
	public int getLength()
	{
		return getSize();
	}

	/**
	 * @return start of arguments
	 */
	@Override
	public final int getArgOffset()
	{
		return 3;
	}

	/**
	 * @return number of argument bytes
	 */
	public int getArgCount()
	{
		return getDataLength();
	}

	/**
	 * @return unsigned argument byte at the given index
	 */
	public int getArgAt(final int index)
	{
		return getDataByte(index);
	}

	public int getArgByte(final int offset)
	{
		return unsignedByteAt(getArgOffset()+offset);
	}

	public int getArgShort(final int offset)
	{
		return readShortLE(getArgOffset()+offset);
	}

	public int getArgInt(final int offset)
	{
		return readIntBE(getArgOffset()+offset);
	}

	private String readString(final int offset, final int length)
	{
		return length==0 ? "" : decodeString(offset, length, Encoding.LATIN1);
	}

	/**
	 * Returns length-prefixed string.
	 * @param argOffset start offset
	 * @return string
	 */
	public String getArgString(final int argOffset)
	{
		// Argument offsets are relative to byte 3, just after direction, opcode and value.
		int pos = getArgOffset()+argOffset;
		final int length = unsignedByteAt(pos++);
		return readString(pos, length);
	}

	/**
	 * Returns strings.
	 * @param argOffset start offset
	 * @return strings
	 */
	public String[] getArgStrings(final int argOffset)
	{
		int pos = getArgOffset()+argOffset;
		// Layout: a count byte, then for each string a length byte and its Latin-1 bytes.
		final int n = unsignedByteAt(pos++);
		final String[] t = new String[n];
		for (int i=0; i<n; i++)
		{
			final int length = unsignedByteAt(pos++);
			t[i] = readString(pos, length);
			pos += length;
		}
		return t;
	}

	@Override
	public int hashCode()
	{
		// Consistent with any equals that requires equal opcodes, since equal packets then share
		// the code.
		return opcode.getOrdinal();
	}

	/**
	 * Copies all data to specified array at specified offset.
	 * @param data byte array
	 * @param offset position in array
	 */
	public final void copyTo(final byte[] data, final int offset)
	{
		copyInto(0, data, offset, size());
	}

	@Override
	public String label()
	{
		return direction.name()+':'+opcode.name();
	}
}
