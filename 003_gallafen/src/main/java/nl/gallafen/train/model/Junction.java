package nl.gallafen.train.model;

/**
 * A junction between blocks of the layout.
 */
public interface Junction {

    /**
     * The kind of station the junction is shown as in the station table.
     */
    StationType getType();

    /**
     * The state that the route over the junction ends in. Junctions that keep none give
     * {@link StationState2#NORMAL}.
     */
    default StationState2 getRouteResult() {
        return StationState2.NORMAL;
    }

    /**
     * Sets the state that the route over the junction ends in.
     * @throws UnsupportedOperationException when the junction keeps no such state
     */
    default void setRouteResult(StationState2 state) {
        throw new UnsupportedOperationException("The junction keeps no route state");
    }

    /**
     * The blocks of the route over the junction, with the side each is entered from. Junctions
     * that keep none give {@link BlockList#EMPTY}.
     */
    default BlockList getBlocks() {
        return BlockList.EMPTY;
    }
}
