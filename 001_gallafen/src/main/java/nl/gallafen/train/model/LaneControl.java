/*
 * Immutable pair of a controlling lane Turnout and an optional reserved one. The none constant
 * stands for having no control, and the factories return it whenever the control is null, dropping
 * any reserved lane. The release, reserve and take methods return a changed copy, and return this
 * in several cases where nothing changes.
 */
package nl.gallafen.train.model;

public final class LaneControl {

	public static final LaneControl none = new LaneControl(null, null);

	public static LaneControl ofControl(Turnout laneControl) {
		if (laneControl == null)
			return none;
		return new LaneControl(laneControl, null);
	}

	public static LaneControl ofControlAndReserved(Turnout laneControl, Turnout reservedLane) {
		if (laneControl == null)
			return none;
		return new LaneControl(laneControl, reservedLane);
	}

	private final Turnout laneControl;
	private final Turnout reservedLane;

	private LaneControl(Turnout control, Turnout reserved) {
		laneControl = control;
		reservedLane = reserved;
	}

	public boolean isEmpty() {
		return laneControl == null;
	}

	public Turnout getLaneControl() {
		return laneControl;
	}

	/**
	 * The same as {@link #getLaneControl()}.
	 */
	public Turnout getControl() {
		return laneControl;
	}

	public Turnout getReservedLane() {
		return reservedLane;
	}

	public boolean isInvolved(Turnout lane) {
		// Compares both turnouts by identity; with null, a missing reservation or an absent
		// control matches.
		return laneControl == lane || reservedLane == lane;
	}

	@Override
	public int hashCode() {
		// Hashes only the control, with 31 for an empty control.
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

	public boolean isSameAs(LaneControl other) {
		return laneControl == other.laneControl &&
				reservedLane == other.reservedLane;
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
	 * With control T1 and reserved T2, releasing T2 gives T1 alone, releasing T1 gives none, and
	 * any other turnout returns this unchanged.
	 */
	public LaneControl releaseLane(Turnout control) {
		if (laneControl == control)
			return none;
		if (reservedLane == control)
			return new LaneControl(laneControl, null);
		return this;
	}

	public LaneControl releaseReserved(Turnout reserved) {
		// A matching reservation falls back to ofControl, so releaseReserved(null) on a control
		// with no reservation builds a new, equal object instead of returning this.
		return reservedLane == reserved ?
				ofControl(laneControl) : this;
	}

	public LaneControl reserveLane(Turnout lane) {
		// Requires an existing control; passing null clears the reservation, and passing the lane
		// already reserved returns this.
		return reservedLane != lane && laneControl != null ?
				new LaneControl(laneControl, lane) : this;
	}

	public LaneControl takeControl(Turnout control) {
		// A new control drops the reservation; takeControl(null) gives an object that is empty and
		// equal to none but is not the none instance.
		return laneControl == control ? this :
			new LaneControl(control, null);
	}
}
