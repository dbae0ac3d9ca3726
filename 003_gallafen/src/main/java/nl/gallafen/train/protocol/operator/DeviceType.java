/*
 * Device kinds identified by the numeric code in byte 0 of an INFO reply, with a lookup from code
 * to constant.
 */
package nl.gallafen.train.protocol.operator;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum DeviceType implements Ordinal
{
	REKTOR(3, "LoDi-Rektor"),
	SC(9, "Shift-Commander"),
	S88C(10, "S88-Commander"),
	CON(19, "LoDi-Con"),
	UNKNOWN(-1, "???");
	
	/**
	 * Built from all constants, UNKNOWN included, keyed by getOrdinal.
	 */
	private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

	public static DeviceType fromCode(int code)
	{
		// Codes not in the table, such as 5, map to UNKNOWN.
		return (DeviceType) LOOKUP.getOrDefault(code, UNKNOWN);
	}

	private final int code;
	private final String label;

	DeviceType(int code, String label)
	{
		this.code = code;
		this.label = label;
	}

	// ---------- public methods ----------

	public boolean isKnown()
	{
		// Only UNKNOWN has a code below 1, so this is false for it alone.
		return code > 0;
	}

	// ---------- implementation of Ordinal ----------

	@Override
	public int getOrdinal()
	{
		return code;
	}

	public String getLabel()
	{
		return label;
	}

	@Override
	public String toString()
	{
		return label;
	}

	// ---------- public methods ----------

	public DeviceType resolve(int code)
	{
		// Unlike fromCode, an unmatched code falls back to this constant instead of UNKNOWN.
		return (DeviceType) LOOKUP.getOrDefault(code, this);
	}

	// ---------- implementation of Ordinal ----------

	@Override
	public Ordinal withOrdinal(int code)
	{
		return resolve(code);
	}
}
