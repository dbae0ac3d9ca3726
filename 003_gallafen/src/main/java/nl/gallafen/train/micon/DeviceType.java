/*
 * Device kinds keyed by their numeric device code and resolved through an OrdinalMap built from
 * all constants; the labels serve as display text.
 */
package nl.gallafen.train.micon;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum DeviceType implements Ordinal
{
	MANAGER( 3, "\u03bcCon-Manager" ),
	S88MASTER( 6, "\u03bcCon-S88-Master" ),
	UNKNOWN( -1, "???" ),
	;

	private static final OrdinalMap LOOKUP = OrdinalMap.of( values() );

	public static DeviceType fromCode( int deviceCode )
	{
		// Unknown codes map to UNKNOWN, e.g. 4 gives UNKNOWN while 6 gives S88MASTER.
		return ( DeviceType )LOOKUP.getOrDefault( deviceCode, UNKNOWN );
	}

	private final int code;
	private final String label;

	private DeviceType( int deviceCode, String label )
	{
		this.code = deviceCode;
		this.label = label;
	}

	public boolean isRegistered()
	{
		return code > 0;
	}

	@Override public int getOrdinal()
	{
		return code;
	}

	public String getLabel()
	{
		return label;
	}

	@Override public String toString()
	{
		return label;
	}

	public DeviceType resolve( int code )
	{
		// Unlike fromCode, an unknown code falls back to this constant itself.
		return ( DeviceType )LOOKUP.getOrDefault( code, this );
	}

	@Override public Ordinal withOrdinal( int ordinal )
	{
		return resolve( ordinal );
	}

}
