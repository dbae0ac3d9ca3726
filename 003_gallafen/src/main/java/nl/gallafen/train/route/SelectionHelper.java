package nl.gallafen.train.route;

import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.model.Turnout;

/**
 * The lane of the block a selection tool is at, and the power state that follows from it.
 */
public final class SelectionHelper {
	private final RouteLayout owner;
	private Turnout lane;

	public SelectionHelper(final RouteLayout owner) {
		this.owner = owner;
	}

	public SelectionHelper(final RouteLayout owner, final SelectionHelper other) {
		this.owner = owner;
		lane = other.lane;
	}

	public RouteLayout getOwner() {
		return owner;
	}

	public Turnout getLane() {
		return lane;
	}

	public void setLane(final Turnout lane) {
		this.lane = lane;
	}

	/**
	 * @return unknown without a lane, else on while the lane is active and off when it is not
	 */
	public PowerState getPowerState() {
		if (lane == null) {
			return PowerState.UNKNOWN;
		}
		return lane.isActive() ? PowerState.ON : PowerState.OFF;
	}

	public void reset() {
		lane = null;
	}
}
