package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrackSide;

/**
 * The ends of a track item that are marked, such as the end a dragged train would enter by.
 */
public enum TrackEnds {

    /** No end. */
    NONE,

    /** The end on the previous side. */
    PREV,

    /** The end on the next side. */
    NEXT,

    /** Both ends. */
    BOTH;

    /**
     * @return the ends that stand for the given side of a block; NONE for no side
     */
    public static TrackEnds fromEndState(TrackSide side) {
        if (side == null) {
            return NONE;
        }
        switch (side) {
            case PREV:
                return PREV;
            case NEXT:
                return NEXT;
            case BOTH:
                return BOTH;
            default:
                return NONE;
        }
    }
}
