package nl.gallafen.train.model;

/**
 * Immutable pair of a controlling lane source and an optional reserved lane.
 */
public final class LaneControl {

	public static final LaneControl none = new LaneControl(null, null);

	/**
	 * A null control always yields the shared empty instance, even when a reserved lane is given.
	 */
	public static LaneControl ofControl(StateSource laneControl) {
		if (laneControl == null)
			return none;
		return new LaneControl(laneControl, null);
	}

	public static LaneControl ofControlAndReserved(StateSource laneControl, StateSource reservedLane) {
		if (laneControl == null)
			return none;
		return new LaneControl(laneControl, reservedLane);
	}

	private final StateSource laneControl;
	private final StateSource reservedLane;

	private LaneControl(StateSource control, StateSource reserved) {
		laneControl = control;
		reservedLane = reserved;
	}

	public boolean isEmpty() {
		return laneControl == null;
	}

	public StateSource getLaneControl() {
		return laneControl;
	}

	public StateSource getReservedLane() {
		return reservedLane;
	}

	public boolean isInvolved(StateSource sdr) {
		return laneControl == sdr || reservedLane == sdr;
	}

	/**
	 * The hash uses only the control, consistent with identity-based isSameAs.
	 */
	@Override
	public int hashCode() {
		return laneControl != null ? laneControl.hashCode() : 31;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass())
			result = isSameAs((LaneControl) obj);
		else result = false;
		return result;
	}

	public boolean isSameAs(LaneControl laneControl2) {
		return laneControl == laneControl2.laneControl &&
				reservedLane == laneControl2.reservedLane;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Lanes control=");
		sb.append(laneControl != null ? laneControl.getName() : "-");
		sb.append(", reserved=");
		sb.append(reservedLane != null ? reservedLane.getName() : "-");
		return sb.toString();
	}

	/**
	 * Releasing the control drops both; releasing the reserved lane keeps the control.
	 */
	public LaneControl releaseLane(StateSource control) {
		if (laneControl == control)
			return none;
		if (reservedLane == control)
			return new LaneControl(laneControl, null);
		return this;
	}

	public LaneControl releaseReserved(StateSource reserved) {
		return reservedLane == reserved ?
				ofControl(laneControl) : this;
	}

	/**
	 * Reserving needs an existing control; reserving the same lane again returns this.
	 */
	public LaneControl reserveLane(StateSource laneControl2) {
		return reservedLane != laneControl2 && laneControl != null ?
				new LaneControl(laneControl, laneControl2) : this;
	}

	/**
	 * Taking a different control clears any reservation.
	 */
	public LaneControl takeControl(StateSource laneControl2) {
		return laneControl == laneControl2 ? this :
			new LaneControl(laneControl2, null);
	}
}
