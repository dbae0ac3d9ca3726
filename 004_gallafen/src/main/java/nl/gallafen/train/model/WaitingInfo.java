/*
 * Immutable waiting settings exposed through the LocomotiveSpec accessors. The waiting time is
 * returned by getMaxSpeed, the block selection by getPowerType and the block marker by
 * getBrakeType. The three lists are returned as features, functions and specials, and isElectric
 * is always false.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.route.BlockSelection;

public final class WaitingInfo implements LocomotiveSpec {
	/**
	 * One shared empty list backs all three lists of DEFAULT and of forWaiting results.
	 */
	private static final ImmutableList EMPTY_LIST = ImmutableList.empty();

	public static final WaitingInfo DEFAULT = new WaitingInfo(0, BlockSelection.ORDER, BlockMarker.NONE, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST);

	/**
	 * Factory method to create a WaitingInfo object with the given waiting time
	 * and default values for all other parameters
	 */
	public static final WaitingInfo forWaiting(float value) {
		// A zero waiting time reuses DEFAULT, which has the same ORDER, NONE and empty-list
		// values. Any other value, including a negative one, gets a new object.
		if(value == 0) return DEFAULT;
		return new WaitingInfo(value, BlockSelection.ORDER, BlockMarker.NONE, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST);
	}

	private final float waitingTime;
	private final BlockSelection orderType;
	private final BlockMarker direction;
	private final ImmutableList primaryList;
	private final ImmutableList secondaryList;
	private final ImmutableList tertiaryList;

	public WaitingInfo(float value, BlockSelection type, BlockMarker direction, ImmutableList locTypes, ImmutableList descType, ImmutableList specials) {
		this.waitingTime = value;
		this.orderType = type;
		this.direction = direction;
		this.primaryList = locTypes;
		this.secondaryList = descType;
		this.tertiaryList = specials;
	}

	@Override
	public float getMaxSpeed() {
		return waitingTime;
	}

	@Override
	public BlockSelection getPowerType() {
		return orderType;
	}

	@Override
	public BlockMarker getBrakeType() {
		return direction;
	}

	@Override
	public boolean isElectric() {
		return false;
	}

	@Override
	public ImmutableList getFeatures() {
		return primaryList;
	}

	@Override
	public ImmutableList getFunctions() {
		return secondaryList;
	}

	@Override
	public ImmutableList getSpecials() {
		return tertiaryList;
	}

	@Override
	public String toString() {
		// Only the waiting time is printed, so objects with different lists or selection can print
		// alike.
		return "Info: waiting=" + waitingTime;
	}
}
