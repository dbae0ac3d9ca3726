package nl.gallafen.train.control;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FunctionMask;

/**
 * Event data for a physical vehicle that is driven by a decoder.
 *
 * @see LocSpeedInfo
 */
public final class DecoderVehicleInfo
{
	/**
	 * Immutable value record; the mask reference is kept as given.
	 */
	private final int ib;
	private final int speed;
	private final FunctionMask position;
	private final Direction direction;
	private final boolean reversed;

	/**
	 * Create a new vehicle position information record.
	 *
	 * @param ib the iB address of the decoder
	 * @param speed the speed of the vehicle
	 * @param direction the direction of the vehicle
	 * @param position the current function mask position
	 * @param reversed whether the vehicle's direction is reversed
	 */
	public DecoderVehicleInfo(final int ib, final int speed, final Direction direction, final FunctionMask position, final boolean reversed)
	{
		this.ib= ib;
		this.speed= speed;
		this.direction= direction;
		this.position= position;
		this.reversed= reversed;
	}

	public int getIb()
	{
		return this.ib;
	}
	public int getSpeed()
	{
		return this.speed;
	}
	public Direction getDirection()
	{
		return this.direction;
	}
	public FunctionMask getPosition()
	{
		return this.position;
	}
	public boolean isReversed()
	{
		return this.reversed;
	}

	@Override
	public String toString()
	{
		// reversed is not part of the text.
		return "VehicleInfo IB: "+this.ib+", speed="+this.speed+", direction="+this.direction+", "+this.position;
	}
}
