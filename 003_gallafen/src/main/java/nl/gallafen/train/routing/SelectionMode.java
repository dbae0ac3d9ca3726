package nl.gallafen.train.routing;

/**
 * How the path finder picks among the segments that leave a junction; read from the "selection"
 * attribute by constant name.
 */
public enum SelectionMode {
    /** Check the 1st match, in the traversing order. */
    ORDER,
    /** Take only the 1st option of the sorted list that expands. */
    FIRST,
    /** Check in random order. */
    RANDOM,
    /** Order depends on the direction of travel. */
    DIRECTION,
    /** Check the 1st by preferred path and order. */
    PATH,
    /** Order by length. */
    LENGTH;

    /**
     * @return true for {@link #ORDER}: the matches are checked in the traversing order
     */
    public boolean isOrdered() {
        return this == ORDER;
    }

    /**
     * @return true for {@link #DIRECTION}: the order follows the direction of travel, so the
     *         segments are tried from the last to the first
     */
    public boolean isReversed() {
        return this == DIRECTION;
    }
}
