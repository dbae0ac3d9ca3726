package nl.gallafen.train.model;

/**
 * The results of LayoutBlockReservation.diff.
 */
public enum ReservationChange {

	/** Reservation did not change. */
	EQUAL,
	/** Reserved blocks were added at the end. Other blocks stay the same. */
	ADD_HEAD,
	/** Reserved blocks were removed from the end. Other blocks stay the same. */
	REMOVE_HEAD,
	/** Reservation changed without control or release change. */
	RESERVATION_CHANGED,
	/** Control block changed while the ordered blocks stay the same. */
	CONTROL_CHANGED,
	/** Release blocks were added at the end. Other blocks stay the same. */
	ADD_TAIL,
	/** Release blocks were removed from the end. Other blocks stay the same. */
	REMOVE_TAIL,
	/** Same number of blocks in reversed order. */
	INVERT,
	/** Any other change. */
	OTHER;
}
