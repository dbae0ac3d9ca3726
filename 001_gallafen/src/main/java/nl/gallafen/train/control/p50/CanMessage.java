/*
 * Builds and decodes fixed 13-byte CAN frames made of a 5-byte header and up to 8 payload bytes.
 * Most factories lay out the header with newFrame, then write payload fields big-endian through
 * writeInt and writeShort, whose return values advance the write offset. The command type is
 * either passed in by a factory or decoded from header bytes 0 and 1 by the one-argument
 * constructor, which fromBytes, ofInt and asResponse use. Bit 0 of byte 1 is the response flag
 * that isResponse, matches and asResponse read or set.
 */
package nl.gallafen.train.control.p50;

import java.nio.ByteBuffer;

import nl.gallafen.app.Version;
import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.StationType;
import nl.gallafen.train.data.Packet;

public final class CanMessage extends Packet
{
	// ==============================================================
	// -- Constants
	// ==============================================================

	public static final int SIGNATURE = -1346956687;
	private static final int MARKER = 0xBDC6;

	/**
	 * Header of DATA_OFFSET bytes plus eight payload bytes; every frame array has this size,
	 * whatever its DLC.
	 */
	private static final int FRAME_LENGTH = 13;
	private static final int DATA_OFFSET = 5;

	// ==============================================================
	// -- Fields
	// ==============================================================

	private final Cs2Command type;

	// ==============================================================
	// -- Factory Methods
	// ==============================================================

	public static CanMessage ofData(int channel, Cs2Command opts, int... data)
	{
		final int sz = data.length;

		if (sz > 8)
			throw new IllegalArgumentException("Data size too long: " + sz);

		final byte[] frame = newFrame(channel, opts, sz);

		// Each int keeps only its low byte, so 0x1FF is stored as 0xFF.
		for (int i = 0; i < sz; i++)
			frame[DATA_OFFSET + i] = (byte) data[i];

		return new CanMessage(frame, opts);
	}

	public static CanMessage ofText(int channel, Cs2Command opts, int sz, String text)
	{
		// The DLC is sz even when the text is shorter; missing bytes stay zero and each char keeps
		// only its low byte.
		if (sz > 8)
			throw new IllegalArgumentException("Data size too long: " + sz);

		final byte[] frame = newFrame(channel, opts, sz);
		final int len = Math.min(sz, text.length());

		for (int i = 0; i < len; i++)
			frame[DATA_OFFSET + i] = (byte) text.charAt(i);

		return new CanMessage(frame, opts);
	}

	public static CanMessage ofIdAndValue(int channel, Cs2Command opts, int id, int value)
	{
		// Always six payload bytes: a 4-byte id followed by a 2-byte value.
		final byte[] frame = newFrame(channel, opts, 6);

		int offset = DATA_OFFSET;
		offset += writeInt(frame, offset, id);
		offset += writeShort(frame, offset, value);

		return new CanMessage(frame, opts);
	}

	public static CanMessage ofIdAndData(int channel, Cs2Command opts, int id, int... data)
	{
		// The 4-byte id counts toward the limit, so at most four data bytes fit.
		final int sz = 4 + data.length;

		if (sz > 8)
			throw new IllegalArgumentException("Data size too long: " + sz);

		final byte[] frame = newFrame(channel, opts, sz);

		int offset = DATA_OFFSET;
		offset += writeInt(frame, offset, id);

		for (int i = 0; i < data.length; i++)
			frame[offset + i] = (byte) data[i];

		return new CanMessage(frame, opts);
	}

	public static CanMessage ofTwoIdsAndData(int channel, Cs2Command opts, int id, int value, int... data)
	{
		// The two 2-byte fields take four bytes, leaving room for up to four data bytes.
		final int sz = 4 + data.length;

		if (sz > 8)
			throw new IllegalArgumentException("Data size too long: " + sz);

		final byte[] frame = newFrame(channel, opts, sz);

		int offset = DATA_OFFSET;
		offset += writeShort(frame, offset, id);
		offset += writeShort(frame, offset, value);

		for (int i = 0; i < data.length; i++)
			frame[offset + i] = (byte) data[i];

		return new CanMessage(frame, opts);
	}

	public static CanMessage ofThreeIdsAndData(int channel, Cs2Command opts, int id, int value1, int value2, int... data)
	{
		// Three 2-byte fields take six bytes, so at most two data bytes fit.
		final int sz = 6 + data.length;

		if (sz > 8)
			throw new IllegalArgumentException("Data size too long: " + sz);

		final byte[] frame = newFrame(channel, opts, sz);

		int offset = DATA_OFFSET;
		offset += writeShort(frame, offset, id);
		offset += writeShort(frame, offset, value1);
		offset += writeShort(frame, offset, value2);

		for (int i = 0; i < data.length; i++)
			frame[offset + i] = (byte) data[i];

		return new CanMessage(frame, opts);
	}

	public static CanMessage ofPing(int uid, Version version, StationType type)
	{
		final Cs2Command opts = Cs2Command.PING;
		// Payload layout: uid in bytes 0-3, version major and minor in 4-5 (left zero when version
		// is null), station type code in 6-7; DiscoveryHandler.parse reads the same positions.
		final byte[] frame = newFrame(0, opts, 8);

		int offset = DATA_OFFSET;
		frame[1] |= 0x01; // Set ACK bit

		offset += writeInt(frame, offset, uid);

		if (version != null)
		{
			frame[offset++] = (byte) version.getMajor();
			frame[offset++] = (byte) version.getMinor();
		}
		else
			offset += 2;

		offset += writeShort(frame, offset, type.getCode());

		return new CanMessage(frame, opts);
	}

	private static byte[] newFrame(int channel, Cs2Command opts, int entryLength)
	{
		final int code = opts.getCode();
		final byte[] frame = new byte[FRAME_LENGTH];

		// Byte 0 holds the channel in its upper nibble and bit 7 of the command code in bit 0;
		// byte 1 holds the code's low seven bits shifted left, leaving bit 0 for the response
		// flag. Example: channel 3 with code 0x81 gives 0x31 and 0x02.
		frame[0] = (byte) (((channel & 0x0F) << 4) | (((code >>> 7) & 0x01)));
		frame[1] = (byte) ((code & 0x7F) << 1);
		// Bytes 2 and 3 are the same fixed pair in every frame built here; getSid and getDeviceId
		// read them back.
		frame[2] = (byte) 0xBF;
		frame[3] = (byte) 0x46;
		frame[4] = (byte) entryLength;

		return frame;
	}

	/**
	 * Writes big-endian and returns the number of bytes written, so callers can add it to their
	 * offset.
	 */
	private static int writeInt(final byte[] frame, int offset, int value)
	{
		frame[offset] = (byte) (value >>> 24);
		frame[offset + 1] = (byte) (value >>> 16);
		frame[offset + 2] = (byte) (value >>> 8);
		frame[offset + 3] = (byte) value;

		return 4;
	}

	private static int writeShort(final byte[] frame, int offset, int value)
	{
		frame[offset] = (byte) (value >>> 8);
		frame[offset + 1] = (byte) value;

		return 2;
	}

	public static CanMessage ofInt(int value)
	{
		// Puts the value big-endian into bytes 0-3 of an empty frame, so the constructor decodes a
		// command type from its top two bytes.
		byte[] frame = new byte[FRAME_LENGTH];

		int shift = 24;

		for (int i = 0; i < 4; i++)
		{
			frame[i] = (byte) (value >>> shift);
			shift -= 8;
		}

		return new CanMessage(frame);
	}

	public static CanMessage fromBytes(byte[] data, int offset, int sz)
	{
		// Check frame length
		if (sz <= 0 || sz > FRAME_LENGTH)
			return null;

		final byte[] frame = new byte[FRAME_LENGTH];

		for (int i = 0; i < sz; i++)
			frame[i] = data[offset + i];

		return new CanMessage(frame);
	}

	// ==============================================================
	// -- Constructor
	// ==============================================================

	private CanMessage(final byte[] data)
	{
		super(data);

		// Inverse of newFrame: bit 0 of byte 0 becomes bit 7 and byte 1 shifted right gives bits
		// 0-6, dropping the response flag. Thus 0x31, 0x03 decodes to code 0x81 as a response or
		// not. Every caller in this class passes a 13-byte frame.
		this.type = (data.length > 1 ? Cs2Command.fromCode(((data[0] & 0x01) << 7) | ((data[1] & 0xFF) >>> 1)) : Cs2Command.UNKNOWN);
	}

	private CanMessage(final byte[] data, final Cs2Command type)
	{
		super(data);

		this.type = type;
	}

	// ==============================================================
	// -- Object Properties
	// ==============================================================

	public int getCommand()
	{
		// Shifts byte 0 right by four, which is where newFrame stores the channel.
		return (byteAt(0) >>> 4);
	}

	public Cs2Command getType()
	{
		return type;
	}

	@Override
	public int getLength()
	{
		// The payload length is the DLC in header byte 4, not the array size.
		return byteAt(4);
	}

	@Override
	public int getHeaderLength()
	{
		return DATA_OFFSET;
	}

	public final int getIntAt(int offset)
	{
		return intAt(DATA_OFFSET + offset);
	}

	public final int getShortAt(int offset)
	{
		return shortAt(DATA_OFFSET + offset);
	}

	// ==============================================================
	// -- Copying
	// ==============================================================

	public final int copyTo(final ByteBuffer buffer, int rem)
	{
		// Clamps the request to the DLC, copies from just after the header and returns the clamped
		// count.
		rem = Math.min(rem, getLength());
		copyTo(buffer, DATA_OFFSET, rem);

		return rem;
	}

	public final int copyToArray(final byte[] buffer, int offset, int rem)
	{
		rem = Math.min(getLength(), rem);
		copyToArray(DATA_OFFSET, buffer, offset, rem);

		return rem;
	}

	// ==============================================================
	// -- Query
	// ==============================================================

	public boolean isResponse()
	{
		return ((byteAt(1) & 1) != 0);
	}

	public int getSid()
	{
		// Joins header bytes 2 and 3 into one 16-bit value.
		return ((byteAt(2) << 8) | byteAt(3));
	}

	public int getDeviceId()
	{
		// Keeps bits 2-7 of byte 2 and bits 0-6 of byte 3 and places the first above the second:
		// bytes 0x04 and 0x01 give 0x81.
		return (((byteAt(2) & 0xFC) << 5) | (byteAt(3) & 0x7F));
	}

	// ==============================================================
	// -- Matching
	// ==============================================================

	public boolean matches(final CanMessage other)
	{
		// True when this frame is the response form of other: byte 0 is equal, and this byte 1
		// equals other's byte 1 with the response bit set. A request with byte 1 of 0x02 matches a
		// reply with 0x03.
		return (byteAt(0) == other.byteAt(0) && byteAt(1) == (other.byteAt(1) | 0x01));
	}

	// ==============================================================
	// -- Converting
	// ==============================================================

	public CanMessage asResponse()
	{
		if (isResponse())
			return this;

		// Copies size() bytes into a fresh frame and sets the flag there, leaving this message
		// unchanged; the command type decodes the same because bit 0 is not part of it.
		final byte[] frame = new byte[FRAME_LENGTH];
		copyToArray(0, frame, 0, size());
		frame[1] |= 0x01; // Set response flag

		return new CanMessage(frame);
	}

	@Override
	public String getTypeName()
	{
		return type.name();
	}
}
