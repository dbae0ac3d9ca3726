package nl.gallafen.train.model;

import nl.gallafen.common.Preconditions;

/**
 * Immutable object class to hold the reservation state of a track segment,
 * optionally bound to a Locomotive
 */
public final class LocationReservation {
	/**
	 * Lock the track segment with a free-reservation
	 */
	public static final LocationReservation freeState = new LocationReservation(ReservationState.FREE, null, Direction.NONE);
	/**
	 * Lock the track segment as being occupied without a known Locomotive
	 */
	public static final LocationReservation usedState = new LocationReservation(ReservationState.USED, null, Direction.NONE);

	/**
	 * Lock the track segment to be used by a Locomotive
	 */
	public static LocationReservation forUsed(Locomotive2 loc, Direction dir) {
		// Every bound state needs a Locomotive; an unbound occupation uses the shared usedState
		// instead.
		Preconditions.checkNotNull("loc", loc);
		return new LocationReservation(ReservationState.USED, loc, dir);
	}

	/**
	 * Lock the track segment to be released by a Locomotive
	 */
	public static LocationReservation forReleasing(Locomotive2 loc, Direction dir) {
		Preconditions.checkNotNull("loc", loc);
		return new LocationReservation(ReservationState.RELEASING, loc, dir);
	}

	/**
	 * Lock the track segment to be reserved by a Locomotive
	 */
	public static LocationReservation forReserved(Locomotive2 loc, Direction dir) {
		Preconditions.checkNotNull("loc", loc);
		return new LocationReservation(ReservationState.RESERVED, loc, dir);
	}

	/**
	 * Factory method for any state; without a Locomotive the shared free and
	 * used instances are returned where possible
	 */
	public static LocationReservation of(ReservationState state, Locomotive2 loc, Direction dir) {
		LocationReservation result;
		// Unbound FREE and USED come back as the shared instances, so callers may compare them by
		// identity; unbound RESERVED or RELEASING get a new object with Direction.NONE.
		if(loc == null) {
			switch(state) {
			case FREE:
				result = freeState;
				break;
			case USED:
				result = usedState;
				break;
			default:
				result = new LocationReservation(state, null, Direction.NONE);
				break;
			}
		} else {
			// The direction is stored as given, and may be null.
			result = new LocationReservation(state, loc, dir);
		}
		return result;
	}

	private final ReservationState status;
	/**
	 * Holds the Locomotive that owns the reservation; null means no owner.
	 */
	private final Locomotive2 location;
	private final Direction direction;

	private LocationReservation(ReservationState status, Locomotive2 location, Direction direction) {
		this.status = status;
		this.location = location;
		this.direction = direction;
	}

	/**
	 * Answer if the segment is currently held by a Locomotive
	 */
	public boolean isOccupied() {
		// An unbound usedState answers false here, while isHeld still answers true.
		return status == ReservationState.USED && location != null;
	}

	/**
	 * Answer if the segment is currently held by a specific locomotive
	 */
	public boolean isUsedBy(Locomotive2 check) {
		// Passing null matches the unbound usedState, because the owner is compared by identity.
		return status == ReservationState.USED && location == check;
	}

	/**
	 * Answer if the segment has an 'active' reservation (either used or
	 * releasing) by a Locomotive
	 */
	public boolean isActive() {
		return isHeld() && location != null;
	}

	/**
	 * Answer if the segment is currently being released by a specific
	 * locomotive
	 */
	public boolean isReleasingBy(Locomotive2 check) {
		return status == ReservationState.RELEASING && location == check;
	}

	/**
	 * Answer if the segment is held or being released, regardless of owner
	 */
	public boolean isHeld() {
		return status == ReservationState.USED || status == ReservationState.RELEASING;
	}

	/**
	 * Answer if the segment has been reserved by a given locomotive
	 */
	public boolean isReservedBy(Locomotive2 check) {
		return status == ReservationState.RESERVED && location == check;
	}

	/**
	 * Answer if the segment is free
	 */
	public boolean isFree() {
		return status == ReservationState.FREE;
	}

	/**
	 * Answer if the segment is generally occupied, without an occupying
	 * locomotive
	 */
	public boolean isUsedUnbound() {
		return status == ReservationState.USED && location == null;
	}

	/**
	 * Answer if the segment is currently being released by a Locomotive
	 */
	/**
	 * Whether the loc holds or reserves the position in one direction that it keeps: any hold but
	 * the one of a block it is leaving.
	 */
	public boolean isFixedDirection() {
		return direction.isAdjacent() && !isReleasing();
	}

	/**
	 * Whether the loc may take the position again the other way: a block it is leaving.
	 */
	public boolean isReversible() {
		return direction.isAdjacent() && isReleasing();
	}

	public boolean isReleasing() {
		return status == ReservationState.RELEASING;
	}

	/**
	 * Answer if the locomotive of the segment travels toward its previous end, drawn on the left
	 */
	public boolean isLeft() {
		return direction.isPrev();
	}

	/**
	 * Answer if the locomotive of the segment travels toward its next end, drawn on the right
	 */
	public boolean isRight() {
		return direction.isNext();
	}

	/**
	 * Answer if the segment is held by a Locomotive that stands still
	 */
	public boolean isStopped() {
		return isOccupied() && location.getSpeed() == 0;
	}

	/**
	 * Answer if a route has been signalled into the segment: it is reserved by a Locomotive
	 */
	public boolean isSignalled() {
		return isReserved() && location != null;
	}

	/**
	 * Answer if the segment is currently reserved
	 */
	public boolean isReserved() {
		return status == ReservationState.RESERVED;
	}

	/**
	 * Answer this reservation as releasing in the stored direction
	 */
	public LocationReservation release() {
		return releaseInDirection(direction);
	}

	public LocationReservation releaseInDirection(Direction dir) {
		// An unbound reservation cannot be releasing, so it falls back to the shared used state
		// instead of RELEASING.
		if(location == null) return usedState;
		// The same instance comes back when nothing changes, so identity checks by callers keep
		// working.
		if(status == ReservationState.RELEASING && direction == dir) return this;
		return new LocationReservation(ReservationState.RELEASING, location, dir);
	}

	public LocationReservation use() {
		// Without an owner the shared usedState comes back, whatever the current status is.
		if(location == null) return usedState;
		if(status == ReservationState.USED) return this;
		return new LocationReservation(ReservationState.USED, location, direction);
	}

	/**
	 * Answer a used state with inverted direction information
	 */
	public LocationReservation useReversed() {
		if(location == null) return usedState;
		// Unlike use(), this always creates a new instance, even when the state is already USED.
		return new LocationReservation(ReservationState.USED, location, direction.reverse());
	}

	/**
	 * Answer a releasing state with inverted direction information
	 */
	public LocationReservation releaseReversed() {
		if(location == null) return usedState;
		return new LocationReservation(ReservationState.RELEASING, location, direction.reverse());
	}

	/**
	 * Answer the current state but with inverted direction information
	 */
	public LocationReservation reverseDirection() {
		// A direction that is not adjacent, such as NONE, is left as it is and this instance is
		// returned.
		if(location == null || !direction.isAdjacent()) return this;
		return new LocationReservation(status, location, direction.reverse());
	}

	public ReservationState getStatus() {
		return status;
	}

	/**
	 * Answer the Locomotive, if any, that is using the track section
	 */
	public Locomotive2 getLocation() {
		return location;
	}

	/**
	 * Answer the direction the Locomotive, if any, is traveling in the section
	 */
	public Direction getDirection() {
		return direction;
	}

	/**
	 * Only the status is hashed, so equal objects share a hash while reservations differing only
	 * in owner or direction collide.
	 */
	@Override
	public int hashCode() {
		return status.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if(this == obj) {
			result = true;
		} else if(obj == null || getClass() != obj.getClass()) {
			result = false;
		} else {
			final LocationReservation other = (LocationReservation)obj;
			// Owner and direction are compared by identity, consistent with the isXxxBy checks.
			if((status != other.status) || (location != other.location) || (direction != other.direction)) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return status + (location != null ? " by '" + location + "' in direction " + direction : "");
	}
}
