/*
 * Packet kinds carried in byte 0 of every Packet, with a lookup from code to constant.
 */
package nl.gallafen.train.protocol.operator;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum PacketType implements Ordinal
{
	REQ(0x20),
	ACK(0x21),
	EVT(0x22),
	BUSY(0x23),
	NACK(0x2F);

	private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

	public static PacketType fromCode(int code)
	{
		// Unknown codes map to NACK, so a packet with an unrecognised type reads as refused.
		return (PacketType) LOOKUP.getOrDefault(code, NACK);
	}

	private final int code;

	PacketType(int code)
	{
		this.code = code;
	}

	// ---------- implementation of Ordinal ----------

	@Override
	public int getOrdinal()
	{
		return code;
	}

	// ---------- public methods ----------

	public boolean isRequest()
	{
		return this == REQ;
	}

	public boolean isAck()
	{
		return this == ACK;
	}

	public boolean isEvent()
	{
		return this == EVT;
	}

	/**
	 * Whether this is the device's answer to a request, accepted or refused.
	 */
	public boolean isResponse()
	{
		// BUSY and EVT are neither, so callers waiting for an answer see them as not final.
		return this == ACK || this == NACK;
	}

	public boolean isBusy()
	{
		return this == BUSY;
	}

	public PacketType resolve(int code)
	{
		// Falls back to this constant instead of NACK when the code is unlisted.
		return (PacketType) LOOKUP.getOrDefault(code, this);
	}

	// ---------- implementation of Ordinal ----------

	@Override
	public Ordinal withOrdinal(int code)
	{
		return resolve(code);
	}
}
