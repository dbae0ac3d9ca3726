/*
 * Immutable reading for one address, holding a signed speed in km/h and a length in cm, as
 * toString reports. The with-methods return this when the new value matches and a copy otherwise,
 * so callers must keep the returned instance. getValue exposes the speed to Valued users.
 */
package nl.gallafen.train.micon;

import nl.gallafen.train.model.Valued;
import nl.gallafen.util.Comparisons;

public final class Measurement implements Valued
{
	private final int address;
	private final float speed;
	private final float length;

	public static Measurement create( int address, float speed, float length )
	{
		return new Measurement( address, speed, length );
	}

	private Measurement( int address, float speed, float length )
	{
		this.address = address;
		this.speed = speed;
		this.length = length;
	}

	public boolean isStopped()
	{
		// Both fields must be exactly zero; a zero speed with a measured length does not count as
		// stopped.
		return speed == 0 && length == 0;
	}

	public int getAddress()
	{
		return address;
	}

	@Override public float getValue()
	{
		return speed;
	}

	public boolean isForward()
	{
		// Negative speeds read as not forward, and a zero speed is not forward either.
		return speed > 0;
	}

	public float getSpeed()
	{
		return speed;
	}

	public boolean hasLength()
	{
		return length > 0;
	}

	public float getLength()
	{
		return length;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + address;
		// Bit patterns keep hashCode consistent with equals, which compares the same bits, so -0f
		// and 0f differ and NaN equals NaN.
		result = prime * result + Float.floatToIntBits( speed );
		result = prime * result + Float.floatToIntBits( length );
		return result;
	}

	public Measurement withSpeed( float newSpeed )
	{
		if( Comparisons.floatEquals( speed, newSpeed ) ) return this;
		return new Measurement( address, newSpeed, length );
	}

	public Measurement withLength( float newLength )
	{
		if( Comparisons.floatEquals( length, newLength ) ) return this;
		return new Measurement( address, speed, newLength );
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object obj )
	{
		if( this == obj )
		{
			return true;
		}
		if( obj == null )
		{
			return false;
		}
		if( getClass() != obj.getClass() )
		{
			return false;
		}
		Measurement other = ( Measurement )obj;
		if( address != other.address )
		{
			return false;
		}
		if( Float.floatToIntBits( speed ) != Float.floatToIntBits( other.speed ) )
		{
			return false;
		}
		if( Float.floatToIntBits( length ) != Float.floatToIntBits( other.length ) )
		{
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Measurement (" + address + "), speed=" + speed + " km/h, length=" + length + " cm";
	}

}
