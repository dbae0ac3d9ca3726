/*
 * Speed profiles sent as codes 0 to 2, each with a label looked up from the message bundle.
 */
package nl.gallafen.train.protocol.operator;

import java.util.Locale;

import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum SpeedType implements Ordinal
{
	FAST(0),
	DEFAULT(1),
	SLOW(2);

	private static final OrdinalMap LOOKUP = OrdinalMap.of(values());
	
	public static SpeedType fromCode(int code)
	{
		// Unknown codes such as 7 fall back to DEFAULT.
		return (SpeedType) LOOKUP.getOrDefault(code, DEFAULT);
	}

	private final int code;
	private final String label;

	SpeedType(int code)
	{
		this.code = code;
		// The key comes from the lower-cased constant name; SLOW looks up "speed.type.slow", using
		// Locale.ROOT so the case change does not depend on the system locale.
		this.label = Messages.getMessage("speed.type." + name().toLowerCase(Locale.ROOT));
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

	public SpeedType resolve(int code)
	{
		// Unlike fromCode, an unmatched code keeps this constant instead of DEFAULT.
		return (SpeedType) LOOKUP.getOrDefault(code, this);
	}

	public boolean isFast()
	{
		return this == FAST;
	}
	
	public boolean isSlow()
	{
		return this == SLOW;
	}
	
	// ---------- implementation of Ordinal ----------

	@Override
	public Ordinal withOrdinal(int code)
	{
		// Gives generic Ordinal code the same fallback as resolve.
		return resolve(code);
	}
}
