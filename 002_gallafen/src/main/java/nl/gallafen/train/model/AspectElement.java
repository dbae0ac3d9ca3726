package nl.gallafen.train.model;

/**
 * An element with a start and an end aspect.
 */
public interface AspectElement extends RoutableItem {
	/**
	 * @return the aspect at the start
	 */
	Block getStartAspect();
	
	/**
     * @return the aspect at the end
     */
    Block getEndAspect();

    /**
     * @param state the state to set
     * @return true when the state changed
     */
    boolean setState(State state);

    /**
     * @return whether a route holds the element or a train occupies it, so that it is not
     *         switched by hand
     */
    default boolean isBlocked() {
        final Reservation reservation = getReservation();
        return reservation.isReserved() || reservation.isOccupied();
    }

    @Override
    default State getEnd() {
        // End and head map to the end and start aspects, so routing sees aspects as states.
        return getEndAspect();
    }

    @Override
    default State getHead() {
        return getStartAspect();
    }

}
