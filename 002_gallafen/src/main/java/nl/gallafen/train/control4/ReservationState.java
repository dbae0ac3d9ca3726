package nl.gallafen.train.control4;

/**
 * Lifecycle state of a lane reservation.
 */
public enum ReservationState
{
    /** Created, not reserved. */
    CREATED,
    /** Reserved, not yet entered. */
    RESERVED,
    /** Entered. */
    ENTERED
}
