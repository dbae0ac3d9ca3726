package nl.gallafen.train.control;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * Target mutation for updating a vehicle location.
 */
public final class LocationTarget
{
	/**
	 * Create a new location target for the current position of a vehicle.
	 *
	 * @param vehicle the item that need to be updated
	 * @return the location target
	 */
	public static LocationTarget of(final Locomotive vehicle)
	{
		return ofPosition(vehicle, vehicle.getFunctionMask());
	}
	/**
	 * Create a new location target for a given position.
	 *
	 * @param vehicle the item that need to be updated
	 * @param position the new position to set
	 * @return the location target
	 */
	public static LocationTarget ofPosition(final Locomotive vehicle, final FunctionMask position)
	{
		// The vehicle's current functions are the previous position for the given position.
		final var prev= vehicle.getFunctionMask();
		return new LocationTarget(vehicle, prev, position, -1);
	}
	/**
	 * Create a new location target to manipulate a single decoder function of a vehicle.
	 *
	 * @param vehicle the vehicle of which to update the function
	 * @param step the decoder function index to switch
	 * @param active if {@code true} then the function is set, if {@code false} then not
	 * @return the resulting location switch information
	 */
	public static LocationTarget ofSwitch(final Locomotive vehicle, final int step, final boolean active)
	{
		// Before and after differ only in the one function, so before is the inverse state of that
		// bit, not the item's actual earlier state.
		final var before= vehicle.getFunctionMask().setTo(step, !active);
		final var after= vehicle.getFunctionMask().setTo(step, active);
		return new LocationTarget(vehicle, before, after, step);
	}
	/**
	 * Create a new location target without a previous position.
	 *
	 * @param vehicle the item that need to be updated
	 * @param position the new position to set
	 * @return the location target
	 */
	public static LocationTarget ofBlock(final Locomotive vehicle, final FunctionMask position)
	{
		// A null previous position makes getFromPosition fall back to the vehicle's current mask
		// when read.
		return new LocationTarget(vehicle, null, position, -1);
	}

	/**
	 * Create a new location target
	 *
	 * @param vehicle the vehicle to update
	 * @param previous the old position, can be {@code null}
	 * @param target the new target position
	 * @param step the decoder function that was modified or {@code -1} if it not applicable
	 */
	private LocationTarget(final Locomotive vehicle, final FunctionMask previous, final FunctionMask target, final int step) {
		this.vehicle= vehicle;
		this.fromPosition= previous;
		this.position= target;
		this.decoderStep= step;
	}
	private final Locomotive vehicle;
	private final FunctionMask position;
	private final FunctionMask fromPosition;
	private final int decoderStep;

	/**
	 * The vehicle that need to be updated.
	 *
	 * @return the vehicle
	 */
	public Locomotive getVehicle()
	{
		return vehicle;
	}
	/**
	 * The decoder type of the vehicle.
	 *
	 * @return the decoder information
	 * @see #getVehicle()
	 */
	public DecoderConfig getDecoderInfo()
	{
		return this.vehicle.getDecoderConfig();
	}
	/**
	 * The device address of the vehicle.
	 *
	 * @return the device address
	 */
	public DeviceAddress getTrackInfo()
	{
		return DeviceAddress.of(this.vehicle.getAddressValue());
	}
	/**
	 * The step value of the vehicle.
	 *
	 * @return the step value
	 */
	public final int getDecoderStep()
	{
		// Reads the vehicle's step live; it is not the stored decoderStep, which getIndex returns.
		return this.vehicle.getStep();
	}

	/**
	 * The current status to check for a decoder function.
	 *
	 * @param decoderFunction the decoder function to check
	 * @return {@code true} if the given decoder function is set in the target position, {@code false} otherwise
	 */
	public boolean isSet(final int decoderFunction)
	{
		return this.position.test(decoderFunction);
	}
	/**
	 * Lookup bits of an adjacent range for the current state.
	 *
	 * @param startBitIndex the start index
	 * @param totalLength the number of bits to pick from the decoder set
	 * @return the resulting bit value for the current state
	 */
	public int lookupPair(final int startBitIndex, final int totalLength)
	{
		// The long from the mask is narrowed to int, so ranges wider than 32 bits lose their high
		// bits.
		return (int)this.position.bits(startBitIndex, totalLength);
	}
	/**
	 * Lookup bits of an arbitrary range for the current state.
	 *
	 * @param arguments the list of bits
	 * @return the resulting bit value for the current state
	 */
	public int lookupAll(final int... arguments)
	{
		return (int)this.position.fromIndices(arguments);
	}
	/**
	 * Get the new target position for the vehicle.
	 *
	 * @return the new position function mask
	 */
	public FunctionMask getTargetPosition()
	{
		return this.position;
	}
	/**
	 * Get the previous position for the vehicle.
	 *
	 * @return the previous position function mask
	 */
	public FunctionMask getFromPosition()
	{
		// Resolved when called, so without a stored previous position the result follows later
		// changes to the vehicle.
		return (this.fromPosition!=null)
			? this.fromPosition
			: this.vehicle.getFunctionMask();
	}
	/**
	 * The decoder function index that has been modified.
	 *
	 * @return the index or {@code -1} if not applicable
	 */
	public int getIndex()
	{
		return this.decoderStep;
	}
}
