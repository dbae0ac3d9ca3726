/*
 * Named clock speeds, each holding three timing values and a localised label. fromTiming maps a
 * received first timing back to a constant, and writeTimings copies the values into a buffer.
 */
package nl.gallafen.train.micon;

import java.util.Locale;

import nl.gallafen.util.Messages;

public enum ClockSpeed
{
	NONE( 0, 0, 0 ),
	SLOW( 60, 60, 20 ),
	STANDARD( 20, 38, 10 ),
	FAST( 1, 1, 5 ),
	;

	public static ClockSpeed fromTiming( int... timings )
	{
		if( timings.length > 0 )
		{
			// Compare only the first value
			int firstTiming = timings[0];
			// Only the first value decides, so 20 gives STANDARD whatever follows; an empty array
			// or an unknown value gives NONE.
			if( STANDARD.timings[0] == firstTiming ) return STANDARD;
			if( SLOW.timings[0] == firstTiming ) return SLOW;
			if( FAST.timings[0] == firstTiming ) return FAST;
		}
		return NONE;
	}

	private final int[] timings;
	private final String label;

	private ClockSpeed( int... timings )
	{
		this.timings = timings;
		this.label = Messages.getMessage( "interface.feedback.s88.clock." + name().toLowerCase(Locale.ROOT) );
	}

	public int getTiming( int idx )
	{
		return idx < timings.length ? timings[idx] : 0;
	}

	public void writeTimings( byte[] buffer, int offset )
	{
		int count = timings.length;
		for( int i = 0; i < count; i++ )
		{
			// Writes timings.length bytes from offset, so the buffer needs that much room; e.g.
			// STANDARD writes 20, 38, 10.
			buffer[offset + i] = ( byte )timings[i];
		}
	}

	public String getLabel()
	{
		return label;
	}

	public String toString()
	{
		return label;
	}

}
