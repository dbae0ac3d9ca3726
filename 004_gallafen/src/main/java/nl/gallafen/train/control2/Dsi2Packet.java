/*
 * Builds and wraps binary HSI-88 packets whose first byte is a MessageType code and whose
 * remaining bytes are payload; getType maps that first byte back through MessageType.fromCode.
 */
package nl.gallafen.train.control2;

import nl.gallafen.io.ByteMessage;

public final class Dsi2Packet extends ByteMessage
{
	public static Dsi2Packet of(final MessageType type)
	{
		final byte[] data=new byte[1];
		data[0]=(byte)type.getCode();
		return new Dsi2Packet(data);
	}

	public static Dsi2Packet ofData(final MessageType type, final int... data)
	{
		final byte[] impl=new byte[1+data.length];
		impl[0]=(byte)type.getCode();
		// Each int is cut to its low 8 bits, so 300 is stored as 44 and -1 reads back as 255.
		for (int i=0; i<data.length; i++) impl[1+i]=(byte)data[i];
		return new Dsi2Packet(impl);
	}

	public static Dsi2Packet fromBytes(final byte[] data, final int pos, int count)
	{
		// A zero or negative count gives null rather than a packet without a type byte.
		if (count<=0) return null;
		
		final byte[] dup=new byte[count];
		for (int i=0; i<count; i++) dup[i]=data[pos + i];
		return new Dsi2Packet(dup);
	}

	private Dsi2Packet(final byte[] data)
	{
		super(data);
	}
	
	public MessageType getType()
	{
		// Reads byte 0 unsigned, so every packet needs at least one byte.
		return MessageType.fromCode(getUnsignedByte(0));
	}
	
	public String getText()
	{
		return decodeString(0, length(), Dsi2Message.CHARSET);
	}

	@Override
	public String toString()
	{
		final MessageType type=getType();
		return describe(type!=null ? type.name() : "???", 0);
	}
}
