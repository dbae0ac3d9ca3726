/*
 * Byte frame for the device protocol. The first three bytes are the header: packet type, opcode
 * and a value byte. Payload indexes used by the getters count from after that header. Factory
 * methods build requests, with optional trailing bytes, a length-prefixed text or a track packet.
 * The byte-array constructor decodes type and opcode from the first two bytes.
 */
package nl.gallafen.train.protocol.operator;

import static nl.gallafen.train.b.manager.Command.GENERATE_TRACK_PACKET;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteFrame;
import nl.gallafen.train.accessory.Signal;
import nl.gallafen.util.codec.Codec;

public final class Packet extends ByteFrame
{
	public static Packet create(PacketType packetType, Opcode opcode, int value)
	{
		return new Packet(packetType, opcode, value);
	}

	public static Packet createText(PacketType packetType, Opcode opcode, int value,
		String text, Codec codec, int... tail)
	{
		int textLen = text.length();
		int tailLen = tail.length;
		// Layout: three header bytes, the tail bytes, one text length byte, then the text; with
		// two tail values and text "ab", offset is 6 and the array holds 8 bytes, with the length
		// at index 5.
		int offset = 4+tailLen;
		int payloadLen = offset+textLen;

		byte[] payload = new byte[payloadLen];
		payload[0] = (byte) packetType.getOrdinal();
		payload[1] = (byte) opcode.getOrdinal();
		payload[2] = (byte) value;

		for (int i = 0; i < tailLen; i++)
		{
			payload[3+i] = (byte) tail[i];
		}
		payload[3+tailLen] = (byte) textLen;
		codec.encodeInto(text, payload, offset, textLen, (byte) '?');

		return new Packet(payload);
	}

	public static Packet createTrackPacket(int arg, Signal op)
	{
		int opLen = op.getByteCount();
		int len = 4+opLen;

		byte[] payload = new byte[len];
		payload[0] = (byte) PacketType.REQ.getOrdinal();
		// The opcode byte comes from another command set; when that code is not an Opcode
		// constant, a packet built from these bytes reports UNKNOWN from getOpcode.
		payload[1] = (byte) GENERATE_TRACK_PACKET.getCode();
		payload[2] = (byte) arg;
		// The low six bits hold the operation's byte count and the top two bits hold the mode
		// code; opLen 3 with mode code 1 gives 0x43, so opLen must stay below 64.
		payload[3] = (byte) (opLen | (op.getMode().getCode() << 6));

		op.copyTo(payload, 4, opLen);
		return new Packet(payload);
	}

	public static Packet createWithData(PacketType packetType, Opcode opcode,
		int value, int... payload)
	{
		int payloadLen = payload.length;
		// No data bytes means the plain three-byte header packet.
		if (payloadLen == 0)
		{
			return create(packetType, opcode, value);
		}

		byte[] content = new byte[3+payloadLen];
		content[0] = (byte) packetType.getOrdinal();
		content[1] = (byte) opcode.getOrdinal();
		content[2] = (byte) value;

		for (int i = 0; i < payloadLen; i++)
		{
			content[3+i] = (byte) payload[i];
		}
		return new Packet(content);
	}

	/**
	 * Copies the bytes so the new packet does not share the source array; the copied range must
	 * start with type and opcode bytes.
	 */
	public static Packet slice(byte[] source, int offset, int length)
	{
		byte[] content = new byte[length];
		for (int i = 0; i < length; i++)
		{
			content[i] = source[offset+i];
		}
		return new Packet(content);
	}

	private final PacketType packetType;
	private final Opcode opcode;

	private Packet(PacketType packetType, Opcode opcode, int value)
	{
		super(new byte[] { 
			(byte) packetType.getOrdinal(), (byte) opcode.getOrdinal(), (byte) value});
		this.packetType = packetType;
		this.opcode = opcode;
	}

	Packet(byte[] payload)
	{
		super(payload);
		// Needs at least two bytes; unknown codes become NACK and UNKNOWN and are never null.
		this.packetType = PacketType.fromCode(payload[0] & 0xFF);
		this.opcode = Opcode.fromCode(payload[1] & 0xFF);
	}

	// ---------- overridden methods ----------

	@Override
	public boolean isEmpty()
	{
		// Overrides the byte-based notion of empty: only these three opcodes count as empty,
		// whatever the packet's length.
		return (opcode == Opcode.SET_WATCHDOG) ||
			(opcode == Opcode.BOOSTER_DIAGNOSTICS) ||
			(opcode == Opcode.DIAGNOSE);
	}

	// ---------- public methods ----------

	public PacketType getType()
	{
		return packetType;
	}

	public Opcode getOpcode()
	{
		return opcode;
	}

	public int getValue()
	{
		// Header byte 2 read unsigned, so 0xFF gives 255.
		return readUnsignedByte(2);
	}

	public boolean hasSameOpcode(Packet other)
	{
		// Compares the opcode and the value byte and ignores the packet type and the payload.
		return opcode.equals(other.opcode) && (getValue() == other.getValue());
	}

	public int getByte(int index)
	{
		return readByte(index);
	}

	@Override
	public final int getHeaderSize()
	{
		return 3;
	}
	
	public int getByteAt(int index)
	{
		// Index counts from the first byte after the three-byte header.
		return readByte(getHeaderSize()+index);
	}
	
	public int getUnsignedByte(int index)
	{
		return readUnsignedByte(getHeaderSize()+index);
	}
	
	public int getShortAt(int index)
	{
		return readShort(getHeaderSize()+index);
	}
	
	public int getIntAt(int index)
	{
		return readInt(getHeaderSize()+index);
	}

	private String readString(int offset, int len)
	{
		return (len == 0) ? "" : decodeString(offset, len, Encoding.LATIN1);
	}

	public String getStringAt(int index)
	{
		index += getHeaderSize();
		// Payload bytes [2, 'h', 'i'] at index 0 give "hi"; a length of 0 gives "" without
		// decoding.
		int len = readUnsignedByte(index++);
		return readString(index, len);
	}

	public String[] getStringsAt(int index)
	{
		index += getHeaderSize();
		// Layout is a count byte, then for each string a length byte followed by that many Latin-1
		// bytes; the index moves past each string in turn.
		int count = readUnsignedByte(index++);
		String[] strings = new String[count];
		for (int i = 0; i < count; i++)
		{
			int len = readUnsignedByte(index++);
			strings[i] = readString(index, len);
			index += len;
		}
		return strings;
	}

	@Override
	public int hashCode()
	{
		// Built from the opcode alone, so packets that differ in other bytes can share a hash.
		return opcode.getOrdinal();
	}

	public final void copyTo(byte[] dest, int offset)
	{
		// Copies the whole frame, header included; dest needs getLength() bytes free from offset.
		copyOut(0, dest, offset, getLength());
	}
	
	// ---------- implementation of ByteFrame ----------

	@Override
	public String describe()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(packetType.name()).append(':').append(opcode.name());
		return sb.toString();
	}
}
