/*
 * Keeps, for one vehicle slot, a table from integer keys to the items registered under them, with
 * TurntableModel items keyed by their current step. Every table access goes through methods
 * synchronized on this object, and moveTrain removes and re-adds under that same lock, so other
 * synchronized callers never see the item half moved.
 */
package nl.gallafen.train.layout;

import java.util.List;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.measure.MultiAddressMap;
import nl.gallafen.train.model.TurntableModel;

public abstract class VehicleAddressControl
{
	private final Slot vehicle;
	private final MultiAddressMap addressTable;

	public VehicleAddressControl(Slot vehicle, int itemCount)
	{
		this.vehicle = vehicle;
		this.addressTable = new MultiAddressMap(itemCount);
	}

	public final Slot getVehicle()
	{
		return this.vehicle;
	}

	public final synchronized boolean hasAddress(final int key)
	{
		return this.addressTable.contains(key);
	}

	public final synchronized ImmutableSet getAddress(final int key)
	{
		return this.addressTable.get(key);
	}

	final synchronized void clearAddresses()
	{
		this.addressTable.clear();
	}

	/**
	 * Registers each model whose locomotive is this control's slot, compared by identity, at its
	 * current step; an element that is not a TurntableModel throws ClassCastException.
	 */
	final void detachMatching(List locs)
	{
		Slot src = getVehicle();
		for (TurntableModel loc : (List<TurntableModel>) locs)
		{
			if (loc.getLocomotive() == src)
			{
				this.attach(loc);
			}
		}
	}

	protected final synchronized void addTrainAt(final Object item,
		final int key)
	{
		this.addressTable.add(item, key);
	}

	protected final synchronized void removeTrainAt(final Object item,
		final int key)
	{
		this.addressTable.remove(item, key);
	}

	protected final synchronized void moveTrain(final int srcKey,
		final int dstKey,
		final Object item)
	{
		this.removeTrainAt(item, srcKey);
		this.addTrainAt(item, dstKey);
	}

	/**
	 * Both attach and detach key on the item's current step, so detach has to run before that step
	 * changes or the removal looks under a different key than the one used when adding.
	 */
	void attach(TurntableModel item)
	{
		this.addTrainAt(item, item.getCurrentStep());
	}

	void detach(TurntableModel item)
	{
		this.removeTrainAt(item, item.getCurrentStep());
	}

	@Override
	public String toString()
	{
		return "VehicleAddressControl for " + this.getVehicle();
	}

}
