/*
 * Allows entry only to blocks whose side info is this very reservation instance, compared by
 * reference and not by equals; each block passed in must be a TrackElement, or the cast throws.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.ReservationListener;

/**
 * Matches only items whose side info is the given reservation.
 */
class MatchingFilter extends ReservationListener {
	final LocationReservation section;
	final BlockController controller;

	MatchingFilter(BlockController host, LocationReservation section) {
		super();
		this.controller = host;
		this.section = section;
	}

	@Override
	public boolean canEnter(LayoutBlock sensor) {
		return ((TrackElement) sensor).getSideInfo() == this.section;
	}
}
