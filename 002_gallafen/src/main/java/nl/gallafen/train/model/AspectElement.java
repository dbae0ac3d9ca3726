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
     * @return the block the element is attached to, or null when it has none
     */
    Block getBlock();

    /**
     * @param block the block the element is attached to, or null for none
     */
    void setBlock(Block block);

    /**
     * @return true when the element has no block yet or has this one
     */
    default boolean isAvailableFor(final Block block) {
        final Block current = getBlock();
        return current == null || current == block;
    }

    /**
     * Attaches the element to the block.
     */
    default void attachTo(final Block block) {
        setBlock(block);
    }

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
