/*
 * Booster sensitivity levels, each with a raw value from 10 to 50 in steps of 10 and a localised
 * label that is looked up once when the enum initialises.
 */
package nl.gallafen.train.micon;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Sensitivity levels of a booster.
 */
public enum BoosterSensitivity
{
	IMMEDIATE( 10 ), QUICK( 20 ), STANDARD( 30 ), MODERATE( 40 ), SLOW( 50 );

	public static BoosterSensitivity fromValue( int value )
	{
		if( value == STANDARD.value ) return STANDARD;
		if( value == SLOW.value ) return SLOW;
		if( value == QUICK.value ) return QUICK;
		if( value == MODERATE.value ) return MODERATE;
		if( value == IMMEDIATE.value ) return IMMEDIATE;
		// Any unmatched value, such as 0 or 35, falls back to STANDARD rather than failing.
		return STANDARD;
	}

	private final int value;
	private final String label;

	private BoosterSensitivity( int value )
	{
		this.value = value;
		this.label = Messages.getMessage( "interface.booster.sensitivity." + name().toLowerCase(Locale.ROOT) );
	}

	public int getValue()
	{
		return value;
	}

	public String getLabel()
	{
		return label;
	}

	@Override
	public String toString()
	{
		return label + " (" + value + ")";
	}
}
