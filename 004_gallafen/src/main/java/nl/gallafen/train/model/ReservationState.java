/*
 * Reservation states of a track segment, as held by LocationReservation.
 */
package nl.gallafen.train.model;

public enum ReservationState {
	FREE,
	RESERVED,
	USED,
	RELEASING
}
