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
