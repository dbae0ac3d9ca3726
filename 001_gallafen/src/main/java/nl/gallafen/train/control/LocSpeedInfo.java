package nl.gallafen.train.control;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.decoder.DecoderInfo;
import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * Speed and direction information for a vehicle.
 */
public final class LocSpeedInfo
{
	/**
	 * Create an immutable copy of the speed information for a train with a forced direction.
	 *
	 * @param vehicle the train to get the speed info from
	 * @param address the address to use for the vehicle
	 * @param update the forced forward direction of the vehicle
	 * @return the new info
	 */
	public static LocSpeedInfo ofForced(final Item vehicle, final int address, final boolean update)
	{
		// Step -2 means the step is not set and Direction.NONE keeps the vehicle's direction; only
		// the forward flag is forced.
		return new LocSpeedInfo(vehicle, address, -2, Direction.NONE, update);
	}
	/**
	 * Create an immutable copy of the speed information for a train.
	 *
	 * @param vehicle the train to get the speed info from
	 * @return the new info
	 */
	public static LocSpeedInfo of(final Item vehicle)
	{
		// Captures the step and direction now, while the mask, name and decoder are read live from
		// the vehicle.
		return new LocSpeedInfo(vehicle, vehicle.getAddress(), vehicle.getDecoderStep(), vehicle.getDirection(), null);
	}
	/**
	 * Create an immutable copy of the speed information for a train.
	 *
	 * @param vehicle the train to get the speed info from
	 * @param decoderStep the new decoder step for the train
	 * @param direction the direction for the train
	 * @return the new info
	 */
	public static LocSpeedInfo ofDirection(final Item vehicle, final int decoderStep, final Direction direction)
	{
		return new LocSpeedInfo(vehicle, vehicle.getAddress(), decoderStep, direction, null);
	}
	/**
	 * Create an immutable copy of the speed information for a train.
	 *
	 * @param vehicle the train to get the speed info from
	 * @param decoderStep the new decoder step for the train
	 * @return the new info
	 */
	public static LocSpeedInfo ofSpeed(final Item vehicle, final int decoderStep)
	{
		return new LocSpeedInfo(vehicle, vehicle.getAddress(), decoderStep, Direction.NONE, null);
	}
	/**
	 * Create an immutable copy of the speed information for a train.
	 *
	 * @param vehicle the train to get the speed info from
	 * @param direction the direction for the train
	 * @return the new info
	 */
	public static LocSpeedInfo ofDirectionOnly(final Item vehicle, final Direction direction)
	{
		// Step -2 falls back to the vehicle's current step at read time.
		return new LocSpeedInfo(vehicle, vehicle.getAddress(), -2, direction, null);
	}
	/**
	 * Create an immutable copy of the speed information for a train.
	 *
	 * @param vehicle the train to get the speed info from
	 * @param address the address to send to
	 * @param decoderStep the decoder step to change to, or {@code -2} if not set
	 * @param direction the direction to set, {@link Direction#NONE} to keep the vehicle's direction
	 * @param overrideForward the forced forward direction, or {@code null} to use the function mask
	 */
	private LocSpeedInfo(final Item vehicle, final int address, final int decoderStep, final Direction direction, final Boolean overrideForward)
	{
		// decoderStep uses -2 for not set and -1 for unset, as shown by isStepUnset; any other
		// value is used as given.
		this.vehicle= vehicle;
		this.address= address;
		this.decoderStep= decoderStep;
		this.direction= direction;
		this.forcedDirection= overrideForward;
	}
	private final Item vehicle;
	private final int address;
	private final int decoderStep;
	private final Direction direction;
	private final Boolean forcedDirection;

	/**
	 * The vehicle to update.
	 *
	 * @return the vehicle
	 */
	public Item getVehicle()
	{
		return this.vehicle;
	}
	/**
	 * The name of the vehicle.
	 *
	 * @return the vehicle name
	 */
	public String getName()
	{
		return this.vehicle.getName();
	}
	/**
	 * The device address of the vehicle.
	 *
	 * @return the device address
	 */
	public DeviceAddress getTrackInfo()
	{
		return this.vehicle.getDeviceAddress();
	}
	/**
	 * The address of the vehicle.
	 *
	 * @return the address
	 */
	public int getAddress()
	{
		return this.address;
	}
	/**
	 * The decoder information of the vehicle.
	 *
	 * @return the decoder information
	 */
	public DecoderInfo getDecoderInfo()
	{
		return this.vehicle.getDecoderInfo();
	}
	/**
	 * The protocol mode of the vehicle's decoder.
	 *
	 * @return the protocol mode used by the decoder
	 * @see #getDecoderInfo()
	 */
	public ProtocolType getMode()
	{
		return getDecoderInfo().getMode();
	}
	/**
	 * True if the vehicle should drive forward, either forced or taken from function 0 of the position.
	 */
	public boolean isForward()
	{
		// Without a forced value, function 0 of the live mask decides, so the result can change
		// after construction.
		return (this.forcedDirection!=null)
			? this.forcedDirection
			: getPosition().test(0);
	}
	/**
	 * The current function mask of the vehicle.
	 *
	 * @return the function mask
	 */
	public FunctionMask getPosition()
	{
		return this.vehicle.getFunctionMask();
	}
	/**
	 * The decoder step value to be used for the vehicle.
	 *
	 * @return the decoder step, or the vehicle's decoder step if none was set
	 */
	public int getDecoderStepValue()
	{
		// Only -2 falls back to the vehicle; -1 is returned as is.
		return (this.decoderStep!=-2)
			? this.decoderStep
			: this.vehicle.getDecoderStep();
	}
	/**
	 * Check if the decoder step is {@code -1}.
	 *
	 * @return {@code true} if the decoder step is {@code -1}
	 */
	public boolean isStepUnset()
	{
		return (this.decoderStep==-1);
	}
	/**
	 * The time value of the vehicle.
	 *
	 * @return the time value from the vehicle
	 */
	public int getTime()
	{
		return this.vehicle.getTime();
	}
	/**
	 * Get the direction to use for the effective mutation.
	 *
	 * @return the direction to apply
	 */
	public Direction getEffectiveDirection()
	{
		return (this.direction.isDefined())
			? this.direction
			: this.vehicle.getDirection();
	}
	/**
	 * Check whether the effective direction is forward.
	 *
	 * @return {@code true} if the effective direction is forward
	 */
	public boolean isEffectiveForward()
	{
		return getEffectiveDirection().isForward();
	}
	/**
	 * Check whether the effective direction is reverse.
	 *
	 * @return {@code true} if the effective direction is reverse
	 */
	public boolean isEffectiveReverse()
	{
		return getEffectiveDirection().isReverse();
	}
	/**
	 * Check whether this info contains a direction that differs from the vehicle's direction.
	 *
	 * @return {@code true} if the direction is set and differs from the vehicle's direction
	 */
	public boolean isDirectionOverridden()
	{
		// An undefined direction never counts as overridden, even when the vehicle's direction
		// differs.
		return (this.direction.isDefined())
			? (this.direction!=this.vehicle.getDirection())
			: false;
	}
	/**
	 * Check whether this info contains a decoder step.
	 *
	 * @return {@code true} of the decoder step is set; {@code false} otherwise
	 */
	public boolean hasDecoderStep()
	{
		return (this.decoderStep!=-2);
	}
	/**
	 * Check whether this info contains a real direction information.
	 *
	 * @return {@code true} of the direction is set for this instance; {@code false} otherwise
	 */
	public boolean hasDirection()
	{
		return this.direction.isDefined();
	}

	@Override
	public String toString()
	{
		return "LocSpeedInfo "+this.vehicle.getName()+", decderStep="+this.decoderStep+", direction="+this.direction;
	}
}
