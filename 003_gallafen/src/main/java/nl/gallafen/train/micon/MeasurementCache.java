/*
 * Thread-safe map from address to its latest Measurement. Every method is synchronized on the
 * cache, and the update methods replace the stored immutable value while keeping the other field.
 */
package nl.gallafen.train.micon;

import java.util.Map;

import nl.gallafen.util.MapFactory;

public final class MeasurementCache
{
	private final Map measurements;

	public MeasurementCache()
	{
		this.measurements = MapFactory.newHashMapWithCapacity( 4 );
	}

	public synchronized void clear()
	{
		measurements.clear();
	}

	public synchronized Measurement getMeasurement( int address )
	{
		return ( Measurement )measurements.get( address );
	}

	public synchronized Measurement removeMeasurement( int address )
	{
		return ( Measurement )measurements.remove( address );
	}

	public synchronized Measurement getOrCreate( int address )
	{
		Measurement result = ( Measurement )measurements.get( address );
		// An existing entry is kept only while it is stopped; a moving one is replaced by a fresh
		// zero measurement.
		if( result == null || !result.isStopped() )
		{
			result = Measurement.create( address, 0f, 0f );
			measurements.put( address, result );
		}
		return result;
	}

	public synchronized Measurement updateSpeed( int address, float newSpeed )
	{
		Measurement result = ( Measurement )measurements.get( address );
		if( result == null )
		{
			result = Measurement.create( address, newSpeed, 0f );
		}
		else
		{
			result = result.withSpeed( newSpeed );
		}
		// E.g. updateSpeed(3, 12.5f) then updateLength(3, 20f) leaves speed 12.5 and length 20
		// stored for address 3.
		measurements.put( address, result );
		return result;
	}

	public synchronized Measurement updateLength( int address, float newLength )
	{
		Measurement result = ( Measurement )measurements.get( address );
		if( result == null )
		{
			result = Measurement.create( address, 0f, newLength );
		}
		else
		{
			result = result.withLength( newLength );
		}
		measurements.put( address, result );
		return result;
	}

}
