/*
 * Kinds of change that BlockReservation.compare reports between two reservations.
 */
package nl.gallafen.train.model;

public enum BlockDifference {
   EQUAL, ADD_HEAD, REMOVE_HEAD, RESERVATION_CHANGED, CONTROL_CHANGED, ADD_TAIL, REMOVE_TAIL, INVERT, OTHER
}
